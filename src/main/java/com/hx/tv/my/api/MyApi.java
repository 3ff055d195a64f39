/*
 * Declares the Retrofit calls behind the account screens: clearing all history, deleting one
 * history record, clearing all favorites, logging out, and reporting a playback test. The first
 * four are form-encoded POSTs that carry a useForm field. reportPlayTest is a GET whose values go
 * in the query string. Every call takes its full address through @Url. MyApiDefaults holds static
 * helpers that read a bitmask: bit 1 swaps in a default address built on a HostConfig host, and
 * where useForm exists, bit 2 forces it to true. Each helper throws when marker is non-null and
 * otherwise forwards to the matching interface method.
 */
package com.hx.tv.my.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MyApi {

    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> deleteAllHistory(@Url @NonNull String url, @Field(value="useForm") boolean useForm);

    /**
     * vid and vtype together name the single record to remove, both sent as form fields.
     */
    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> deleteHistory(@Url @NonNull final String url, @Field("vid") @NonNull final String vid, @Field("vtype") @NonNull final String vtype);
    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> deleteAllFavorites(@Url @NonNull String url, @Field(value="useForm") boolean useForm);
    /**
     * The auth token goes in the form field hxut. The address and useForm follow the same pattern
     * as the delete calls.
     */
    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> logout(@Url @NonNull String url, @Field("useForm") boolean useForm, @Field("hxut") @NonNull final String authToken);

    /**
     * A plain GET: the four values are sent as query strings, not in a body.
     */
    @NonNull
    @GET
    Call<Response> reportPlayTest(@Url @NonNull final String url,
                                  @Query(value = "vcanplay") @NonNull  final String vcanplay,
                                  @Query(value = "vrange") @NonNull  final String vrange,
                                  @Query(value = "vformat") @NonNull final String vformat,
                                  @Query(value = "vplayer") @NonNull  final String vplayer);

    final class MyApiDefaults {

        /**
         * 删除所有播放历史
         */
        public static Call getHistoryDeleteAllRequest$default(MyApi callback, String url, boolean useForm, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHistoryDeleteAllRequest");
            } else {
                // Bit 1 picks the delAll history path on apisHost, and bit 2 forces useForm to
                // true. With mask 3, both passed arguments are ignored.
                return callback.deleteAllHistory((mask & 1) != 0 ? HostConfig.apisHost + "/hxtv/history/delAll" : url, (mask & 2) != 0 ? true : useForm);
            }
        }

        /**
         * 删除单个播放历史记录
         */
        public static Call getHistoryDeleteRequest$default(MyApi callback, String url, String vid, String vtype, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHistoryDeleteRequest");
            } else {
                // Only the URL can default; vid and vtype always come from the caller.
                return callback.deleteHistory((mask & 1) != 0 ? HostConfig.apisHost + "/hxtv/history/del" : url, vid, vtype);
            }
        }

        /**
         * 注销
         */
        public static Call getLogoutRequest$default(MyApi callback, String url, boolean useForm, String authToken, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLogoutRequest");
            } else {
                // The default logout address is on ssoHost rather than apisHost, and the token is
                // never defaulted.
                return callback.logout((mask & 1) != 0 ? HostConfig.ssoHost + "/app/Login/loginout" : url, (mask & 2) != 0 ? true : useForm, authToken);
            }
        }

        /**
         * 删除全部收藏
         */
        public static Call getFavoriteDeleteAllRequest$default(MyApi callback, String url, boolean useForm, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFavoriteDeleteAllRequest");
            } else {
                // Same mask rules as the history delAll helper, with the collect path.
                return callback.deleteAllFavorites((mask & 1) != 0 ? HostConfig.apisHost + "/hxtv/collect/delAll" : url, (mask & 2) != 0 ? true : useForm);
            }
        }

        /**
         * 上报播放检测
         */
        public static Call reportPlayTestRequest$default(MyApi callback, String url, String vcanplay, String vrange, String vformat, String vplayer, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportPlayTestRequest");
            } else {
                // The default address uses HostConfig.apiHost, a different field from the apisHost
                // used above. The four report values are always passed through.
                return callback.reportPlayTest((mask & 1) != 0 ? HostConfig.apiHost + "/videocount/paymentprocess" : url, vcanplay, vrange, vformat, vplayer);
            }
        }
    }
}
