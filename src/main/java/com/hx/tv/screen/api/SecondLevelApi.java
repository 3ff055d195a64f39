/*
 * Declares a Retrofit call for the second-level filter list of one column inside a channel and
 * tab, plus a bridge that fills in the default URL on HostConfig.apisHost, the same host field
 * PinDaoApi uses. page and size are sent as strings.
 */
package com.hx.tv.screen.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SecondLevelApi {

    /**
     * 二级筛选
     */
    @NonNull
    @GET
    Call<Response> getSecondList(@Url @NonNull String url, @Query("tabbar_id") @NonNull String tabbarId,
                                 @Query("pindao_id") @NonNull String pindaoId,
                                 @Query("column_id") @NonNull String columnId, @Query("page") @NonNull String page,
                                 @Query("size") @NonNull String size);


    // Default-argument bridge: bit 0 of mask selects the default URL
    final class SecondLevelApiDefaults {
        /**
         * 二级筛选
         */
        @NonNull
        public static Call<Response> getSecondList(SecondLevelApi secondLevelApi, @Url @NonNull String url, @Query("tabbar_id") @NonNull String tabbarId,
                                         @Query("pindao_id") @NonNull String pindaoId,
                                         @Query("column_id") @NonNull String columnId, @Query("page") @NonNull String page, @Query("size") @NonNull String size,
                                         int mask, Object handler) {
            // A non-null handler always throws. With it null, mask 1 replaces url with
            // /hxtv/home/recItem on apisHost, and mask 0 forwards url unchanged. The other five
            // values pass through in order.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSecondList");
            }
            return secondLevelApi.getSecondList((mask & 1) != 0 ? HostConfig.apisHost + "/hxtv/home/recItem" : url, tabbarId, pindaoId, columnId, page, size);
        }
    }
}
