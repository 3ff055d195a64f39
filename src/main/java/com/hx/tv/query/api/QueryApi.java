/*
 * Declares Retrofit calls for the hot-search list and for keyword search. Each call takes its full
 * URL through @Url and sends page, size and the search fields as query parameters.
 * SearchApiDefaults wraps both calls and fills in the default URL or type list for each mask bit
 * the caller sets.
 */
package com.hx.tv.query.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface QueryApi {

    @GET
    @NonNull
    Call<Response> getHotList(@NonNull @Url String url, @Query("page") int page,
                              @Query("size") int size);

    @GET
    @NonNull
    Call<Response> search(@NonNull @Url String url, @Query("page") int page, @Query("size") int size,
                          @NonNull @Query("kw") String kw, @NonNull @Query("mtype") String mtype);

    // Default-argument bridges: set bits in mask select the default value of the matching parameter
    final class SearchApiDefaults {
        public static Call<Response> getHotList(QueryApi queryApi, String url, int page, int size, int mask, Object handler) {
            if (handler == null) {
                return queryApi.getHotList((mask & 1) != 0 ? HostConfig.apiHost + "/hxtv/hotsearch17/list.json" : url, page, size);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getQueryHotListRequest");
        }

        /**
         * Bit 1 swaps in the default URL on HostConfig.apiHost. Bit 16 (the fifth parameter,
         * counting url as the first) swaps in the default mtype "1,3,5,12". Mask 17 sets both, and
         * mask 0 passes every argument through. A non-null handler always throws.
         */
        public static Call<Response> search(QueryApi queryApi, String url, int page, int size, String kw, String mtype, int mask, Object handler) {
            if (handler == null) {
                return queryApi.search((mask & 1) != 0 ? HostConfig.apiHost + "/search/searchTV" : url, page, size, kw, (mask & 16) != 0 ? "1,3,5,12" : mtype);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getQueryRequest");
        }
    }
}
