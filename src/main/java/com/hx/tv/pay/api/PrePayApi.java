/*
 * Declares two Retrofit form POSTs that create prepay orders, one general and one for a single
 * video. Each sends the caller's map as form fields to a URL passed through `@Url`. The helper
 * class substitutes the default service URL when bit value 1 is set in its mask.
 */
package com.hx.tv.pay.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import java.util.HashMap;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PrePayApi {

    /**
     * Each map entry becomes one form field, and the map must not be null.
     */
    @FormUrlEncoded
    @POST()
    @NonNull
    Call<Response> postVideoPrepayOrder(@Url @NonNull String url, @FieldMap @NonNull HashMap<String, String> params);

    @FormUrlEncoded
    @POST()
    @NonNull
    Call<Response> postPrepayOrder(@Url @NonNull String url, @FieldMap @NonNull HashMap<String, String> params);


final class PrePayApiDefaultsKt {
    public static Call<Response> getPrePayOrderRequest(PrePayApi prePayApi, String str, HashMap<String, String> hashMap, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPrePayOrderRequest");
        }
        // Mask 1 posts to `payHost` + "/hxtv/dalsaria/createPrepayOrder". Mask 0 uses `str` as
        // given.
        return prePayApi.postPrepayOrder((i & 1) != 0 ? HostConfig.payHost + "/hxtv/dalsaria/createPrepayOrder" : str, hashMap);
    }

    public static Call<Response> getSinglePrePayOrderRequest(PrePayApi prePayApi, String str, HashMap<String, String> hashMap, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSinglePrePayOrderRequest");
        }
        // This helper goes to the video-specific endpoint, choosing the URL the same way.
        return prePayApi.postVideoPrepayOrder((i & 1) != 0 ? HostConfig.payHost + "/hxtv/dalsaria/createVideoPrepayOrder" : str, hashMap);
    }
}
}
