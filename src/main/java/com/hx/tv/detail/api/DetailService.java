/*
 * Retrofit interface for the detail page, in which each method takes its whole URL through @Url,
 * so one method can serve several endpoints. The GET methods send their arguments as query
 * parameters and the POST methods as form-encoded fields. The nested helper class joins the host
 * with fixed paths, so callers pass only the API instance and the title's ids.
 */
package com.hx.tv.detail.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Detail page calls. Every address is given whole through @Url; DetailServiceRequests fills the
 * default ones from HostConfig.apisHost at call time.
 */
public interface DetailService {
    @GET
    @NonNull
    Call<Response> getRecommend(@Url @NonNull String url,
                                @Query("vid") @NonNull String vid,
                                @Query("vtype") @NonNull String vtype,
                                @Query("tagIds") @Nullable String tagIds,
                                @Query("mtype") @NonNull String mtype,
                                @Query("offset") @NonNull String offset,
                                @Query("count") @NonNull String count);

    /**
     * One GET shape serves the actors, info, awards and paster paths, since only vid and vtype
     * vary.
     */
    @GET
    @NonNull
    Call<Response> getByVideo(@Url @NonNull String url,
                              @Query("vid") @NonNull String vid,
                              @Query("vtype") @NonNull String vtype);

    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> postAuthentic(@Url @NonNull String url,
                                 @Field("vid") @NonNull String vid,
                                 @Field("vtype") @NonNull String vtype,
                                 @Field("play_src") @Nullable String playSrc);

    @FormUrlEncoded
    @POST
    @NonNull
    Call<Response> postCollect(@Url @NonNull String url,
                               @Field("vid") @NonNull String vid,
                               @Field("vtype") @NonNull String vtype);

    /**
     * Static URL builders that cannot be instantiated. HostConfig.apisHost is read on every call,
     * so a changed host applies from the next request on.
     */
    final class DetailServiceRequests {

        private DetailServiceRequests() {
        }

        /**
         * For example, with host h, actorsRequest(api, "12", "1") sends a GET to h +
         * "/hxtv/video/actors" with vid=12 and vtype=1.
         */
        public static Call<Response> actorsRequest(DetailService api, String vid, String vtype) {
            return api.getByVideo(HostConfig.apisHost + "/hxtv/video/actors", vid, vtype);
        }

        public static Call<Response> movieRequest(DetailService api, String vid, String vtype) {
            return api.getByVideo(HostConfig.apisHost + "/hxtv/video/info", vid, vtype);
        }

        public static Call<Response> awardsRequest(DetailService api, String vid, String vtype) {
            return api.getByVideo(HostConfig.apisHost + "/hxtv/video/awards", vid, vtype);
        }

        public static Call<Response> authenticRequest(DetailService api, String vid, String vtype, String playSrc) {
            return api.postAuthentic(HostConfig.apisHost + "/hxtv/video/authentic", vid, vtype, playSrc);
        }

        public static Call<Response> collectAddRequest(DetailService api, String vid, String vtype) {
            return api.postCollect(HostConfig.apisHost + "/hxtv/collect/add", vid, vtype);
        }

        /**
         * The paster lookup uses the same GET shape as the video info calls.
         */
        public static Call<Response> pasterRequest(DetailService api, String vid, String vtype) {
            return api.getByVideo(HostConfig.apisHost + "/hxtv/preroll/getPaster", vid, vtype);
        }
    }
}
