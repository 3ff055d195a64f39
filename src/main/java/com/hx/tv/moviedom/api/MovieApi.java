/*
 * Declares two Retrofit GET calls. The full address comes in through @Url, and the other arguments
 * become query parameters. MovieApiDefaults holds static helpers that read a bitmask to decide
 * which arguments take a default. They build the default address on HostConfig.apisHost and throw
 * when marker is non-null.
 */
package com.hx.tv.moviedom.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MovieApi {

    @GET
    @NonNull
    Call<Response> getDomData(@Url @NonNull final String url,
                              @Query(value = "tagId") @Nullable final String channelId,
                              @Query(value = "page") @NonNull final String page,
                              @Query(value = "size") @NonNull final String pageSize);

    @GET
    @NonNull
    Call<Response> getTheMovieData(@Url @NonNull final String url, @Query(value = "fid") @NonNull final String collectionId);


    final class MovieApiDefaults {

        public static Call<Response> getTheMovieData$default(MovieApi callback, String url, String collectionId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTheMovieData");
            } else {
                // Bit 1 replaces the URL with the rela path; collectionId is always the caller's
                // value.
                return callback.getTheMovieData((mask & 1) != 0 ? HostConfig.apisHost + "/tv/vclips/rela" : url, collectionId);
            }
        }

        /**
         * Bit 1 defaults the URL, bit 2 sends a null tagId (Retrofit then leaves it out), and bit
         * 8 sets size to "15"; page has no default. Example: mask 9 gives the discover URL, the
         * given channel and page, and size "15".
         */
        public static Call<Response> getDomData$default(MovieApi callback, String url, String channel, String page, String size, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDomData");
            } else {
                return callback.getDomData((mask & 1) != 0 ? HostConfig.apisHost + "/tv/home/discover" : url, (mask & 2) != 0 ? null : channel, page, (mask & 8) != 0 ? "15" : size);
            }
        }

    }
}
