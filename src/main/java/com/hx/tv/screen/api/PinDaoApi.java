/*
 * Declares Retrofit calls for channel data under one tab. getPDList fetches the channel category
 * list for a tabbar_id, and getPinDaoList fetches one channel's page of content. PinDaoApiDefaults
 * forwards to them and, when mask bit 0 is set, swaps the caller's URL for a fixed path on
 * HostConfig.apisHost. Here page and size travel as strings, not ints.
 */
package com.hx.tv.screen.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PinDaoApi {


    @NonNull
    @GET
    Call<Response> getPinDaoList(@Url @NonNull String url, @Query("tabbar_id") @NonNull String tabbarId,
                                 @Query("pindao_id") @NonNull String pindaoId, @Query("page") @NonNull String page, @Query("size") @NonNull String size);

    /**
     * 获取频道分类信息
     */
    @NonNull
    @GET
    Call<Response> getPDList(@Url @NonNull String url, @Query("tabbar_id") @NonNull String tabbarId);


    // Default-argument bridges: bit 0 of mask selects the default URL
    final class PinDaoApiDefaults {
        /**
         * 获取频道分类列表
         */
        public static Call<Response> getPDList(PinDaoApi pinDaoApi, @Url @NonNull String url, @Query("tabbar_id") @NonNull String tabbarId, int mask, Object handler) {
            // A non-null handler always throws, so callers pass null. Mask 1 uses the default
            // pdList URL, and mask 0 keeps url.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPDList");
            }
            return pinDaoApi.getPDList((mask & 1) != 0 ? HostConfig.apisHost + "/hxtv/home/pdList" : url, tabbarId);
        }

        public static Call<Response> getPinDaoList(PinDaoApi pinDaoApi, @Url @NonNull String url, @Query("tabbar_id") @NonNull String tabbarId,
                                         @Query("pindao_id") @NonNull String pindaoId, @Query("page") @NonNull String page, @Query("size") @NonNull String size, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPinDaoList");
            }
            return pinDaoApi.getPinDaoList((mask & 1) != 0 ? HostConfig.apisHost + "/hxtv/home/recColumns" : url, tabbarId, pindaoId, page, size);
        }

    }
}
