/*
 * Declares Retrofit endpoints that each take the request URL through @Url, so an absolute URL
 * replaces the Retrofit base URL and a relative one is resolved against it. Every method returns
 * an unexecuted Call<Response>. CallDefaults wraps most endpoints in static helpers that fill in
 * omitted arguments: each bit set in seen$ marks one omitted parameter, which the helper replaces
 * with a HostConfig-based URL or a fixed value before forwarding to the interface method.
 */
package com.hx.tv.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import java.util.HashMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface VideoApi {
    /**
     * Sends a prebuilt RequestBody unchanged; the content type comes from the body itself.
     */
    @POST
    @NonNull Call<Response> postBody(@Url @NonNull String url, @Body @NonNull RequestBody body);

    /**
     * vid and vtype are appended to the URL as query parameters.
     */
    @GET
    @NonNull
    Call<Response> getEpList(@Url @NonNull String url,
                             @Query("vid") @NonNull String vid,
                             @Query("vtype") @NonNull String vtype);

    /**
     * Form-encoded POST; the wire names come from the annotations, so the Java parameter platform
     * is sent as vtype and type is sent as xt.
     */
    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> getEpRights(@Url @NonNull String url,
                               @Field("vid") @NonNull String vid,
                               @Field("vtype") @NonNull String platform,
                               @Field("xt") @NonNull String type);

    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> postCheck(@Url @NonNull String url,
                             @Field("vid") @NonNull String vid,
                             @Field("vtype") @NonNull String vtype,
                             @Field("epid") @Nullable String epid);

    /**
     * The vt argument goes out under the form key tagid.
     */
    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> getMaybe(@Url @NonNull String url,
                            @Field("fid") @NonNull String fid,
                            @Field("tagid") @NonNull String vt);

    /**
     * Plain GET of the given URL with no added parameters.
     */
    @GET
    @NonNull
    Call<Response> getRequest(@Url @NonNull String url);

    /**
     * The xt argument is sent as the query parameter fid.
     */
    @GET
    @NonNull
    Call<Response> getRelated(@Url @NonNull String url,
                              @Query("fid") @NonNull String xt);

    @GET
    @NonNull Call<Response> postPlayRate(@Url @NonNull String url, @QueryMap @NonNull HashMap<String, String> params);

    @GET
    @NonNull Call<Response> postPageView(@Url @NonNull String url, @QueryMap @NonNull HashMap<String, String> params);

    @GET
    @NonNull Call<Response> postPlayerCount(@Url @NonNull String url, @QueryMap @NonNull HashMap<String, String> params);

    /**
     * fid is sent as vtype, and groupId and groupName are sent as group_id and group_name query
     * parameters.
     */
    @GET
    @NonNull
    Call<Response> getTidbits(@Url @NonNull String url,
                              @Query("vid") @NonNull String vid,
                              @Query("vtype") @NonNull String fid,
                              @Query("group_id") @NonNull String groupId,
                              @Query("group_name") @NonNull String groupName);

    @GET
    @NonNull
    Call<Response> getTidbitsList(@Url @NonNull String url,
                                  @Query("vid") @NonNull String vid,
                                  @Query("vtype") @NonNull String fid);

    /**
     * Form-encoded POST carrying only vid and vtype.
     */
    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> getRating(@Url @NonNull String url,
                             @Field("vid") @NonNull String vid,
                             @Field("vtype") @NonNull String vtype);

    /**
     * Each helper takes the api instance first, then the endpoint arguments, then the omission
     * bitmask seen$ and an extra object o. A non-null o throws UnsupportedOperationException
     * before any request is built.
     */
    final class CallDefaults {

        /**
         * Bit 0 defaults url, bit 2 sets vtype to "5" and bit 3 sets type to "0"; bit 1 (vid) is
         * never checked, so vid always passes through. For example, seen$ = 0b1101 (13) replaces
         * url, vtype and type and keeps the caller's vid, while seen$ = 1 replaces only url.
         */
        public static Call<Response> getEpRights(VideoApi api, String url,
                String vid, /* __vtype__ = "5" */ java.lang.String vtype,
                /* __type__ = "0" */ java.lang.String type, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getEpRights");
            }
            if ((seen$ & 0b1) != 0) {
                // The URL is rebuilt on every call from the current value of HostConfig.apisHost,
                // so a reassigned host takes effect on the next request.
                url = HostConfig.apisHost + "/hxtv/video/episode/viewrights";
            }
            if ((seen$ & 0b100) != 0) {
                vtype = "5";
            }
            if ((seen$ & 0b1000) != 0) {
                type = "0";
            }
            return api.getEpRights(url, vid, vtype, type);
        }

        /**
         * Only bit 0 is checked; vid, vtype and epid are always the caller's, and a null epid is
         * dropped from the form.
         */
        public static Call<Response> getCheckRequest(VideoApi api, String url,
                String vid, String vtype, String epid, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getCheckRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/hxtv/record/check";
            }
            return api.postCheck(url, vid, vtype, epid);
        }

        /**
         * The default URL uses pplogHost, unlike the page-view and player-count helpers below,
         * which use apiHost.
         */
        public static Call<Response> sendBILOGRequest(VideoApi api, String url,
                java.util.HashMap params, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: sendBILOGRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.pplogHost + "/preport/playrate";
            }
            return api.postPlayRate(url, params);
        }

        /**
         * The params map is forwarded unchanged as query parameters.
         */
        public static Call<Response> sendBIPageAccessRequest(VideoApi api, String url,
                java.util.HashMap params, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: sendBIPageAccessRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apiHost + "/videocount/pageview";
            }
            return api.postPageView(url, params);
        }

        public static Call<Response> sendBIPlayerCountRequest(VideoApi api, String url,
                java.util.HashMap params, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: sendBIPlayerCountRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apiHost + "/videocount/videocount";
            }
            return api.postPlayerCount(url, params);
        }

        /**
         * Forwards to getRelated, so fid becomes the query parameter fid.
         */
        public static Call<Response> getZMovieRequest(VideoApi api, String url,
                String fid, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getZMovieRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/tv/vclips/rela";
            }
            return api.getRelated(url, fid);
        }

        /**
         * fid and tagid reach the form as fid and tagid, in that order.
         */
        public static Call<Response> getMayBeRequest(VideoApi api, String url,
                String fid, String tagid, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getMayBeRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/app/vclips/maybe";
            }
            return api.getMaybe(url, fid, tagid);
        }

        /**
         * Only the URL can be defaulted; vid and vtype become query parameters.
         */
        public static Call<Response> getDynamicEpList(VideoApi api, String url,
                String vid, String vtype, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getDynamicEpList");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/hxtv/video/getEpList";
            }
            return api.getEpList(url, vid, vtype);
        }

        public static Call<Response> getTidbitsListRequest(VideoApi api, String url,
                String vid, String fid, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getTidbitsListRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/hxtv/clips/getList";
            }
            return api.getTidbitsList(url, vid, fid);
        }

        /**
         * All four query values come from the caller; only bit 0 is honoured.
         */
        public static Call<Response> getTidbitsRequest(VideoApi api, String url,
                String vid, String fid, String groupId, String groupName, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getTidbitsRequest");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/hxtv/clips/getListOfGroup";
            }
            return api.getTidbits(url, vid, fid, groupId, groupName);
        }

        /**
         * Forwards to the form-encoded getRating with the caller's vid and vtype.
         */
        public static Call<Response> getUserRating(VideoApi api, String url,
                String vid, String vtype, int seen$, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: getUserRating");
            }
            if ((seen$ & 0b1) != 0) {
                url = HostConfig.apisHost + "/rating/getRating";
            }
            return api.getRating(url, vid, vtype);
        }
    }
}
