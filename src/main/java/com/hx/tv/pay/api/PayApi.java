/*
 * Declares Retrofit POST calls to the payment service for recommended products, the product list,
 * order detail, the order list and pay-order checks. Every call takes its full URL through `@Url`.
 * The helper class fills in a default URL built from `HostConfig.payHost`, plus default form
 * values, for each argument whose bit is set in an int mask.
 */
package com.hx.tv.pay.api;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.retrofit.Response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PayApi {

    /**
     * The request body is sent exactly as the caller built it; no form encoding is applied.
     */
    @POST()
    @NonNull
    Call<Response> postRecommendProduct(@Url @NonNull String url, @Body @NonNull RequestBody body);

    @POST()
    @NonNull
    Call<Response> postProductList(@Url @NonNull String url, @Body @NonNull RequestBody body);

    /**
     * Sent as a form with fields `billno` and `hxut`. Retrofit leaves a null `hxut` out of the
     * form.
     */
    @FormUrlEncoded
    @POST()
    @NonNull
    Call<Response> postOrderDetail(@Url @NonNull String url, @Field("billno") @NonNull String billno, @Field("hxut") @Nullable String hxut);

    /**
     * Requests a page of orders: `start` is sent as a string offset and `size` as a number.
     */
    @FormUrlEncoded
    @POST()
    @NonNull
    Call<Response> postOrder(@Url @NonNull String url, @Field("start") @NonNull String start, @Field("size") int size, @Field("hxut") @Nullable String hxut);

    @POST()
    @NonNull
    Call<Response> postCheckPayOrder(@Url @NonNull String url, @Body @NonNull RequestBody body);

/**
 * Each helper takes the API, the explicit arguments, a bit mask and a trailing object. A non-null
 * trailing object is rejected with `UnsupportedOperationException`.
 */
final class PayApiDefaultsKt {
    public static Call<Response> getRecommendProductRequest(PayApi payApi, String str, RequestBody requestBody, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendProductRequest");
        }
        // Bit value 1 replaces the given URL with `payHost` plus the product path. For example,
        // mask 0 keeps `str` and mask 1 ignores it.
        return payApi.postRecommendProduct((i & 1) != 0 ? HostConfig.payHost + "/product/v1/getRecommendProduct" : str, requestBody);
    }

    public static Call<Response> getProductListRequest(PayApi payApi, String str, RequestBody requestBody, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getProductListRequest");
        }
        return payApi.postProductList((i & 1) != 0 ? HostConfig.payHost + "/product/v1/productList" : str, requestBody);
    }

    public static Call<Response> getOrderDetailRequest(PayApi payApi, String str, String str2, String str3, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getOrderDetailRequest");
        }
        // Bits 1, 2 and 4 choose defaults for the URL, `billno` ("0") and `hxut` (null). For
        // example, mask 6 keeps the given URL, sends `billno` "0" and omits `hxut`.
        return payApi.postOrderDetail((i & 1) != 0 ? HostConfig.payHost + "/app/u/v1/detail" : str, (i & 2) != 0 ? "0" : str2, (i & 4) != 0 ? null : str3);
    }

    public static Call<Response> getOrderRequest(PayApi payApi, String str, String str2, int i, String str3, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getOrderRequest");
        }
        // Bits 1, 2, 4 and 8 cover the URL, `start`, `size` and `hxut`. For example, mask 15 calls
        // `payHost` + "/app/u/v1/bill" with start "0", size 0 and no `hxut`.
        return payApi.postOrder((i2 & 1) != 0 ? HostConfig.payHost + "/app/u/v1/bill" : str, (i2 & 2) != 0 ? "0" : str2, (i2 & 4) != 0 ? 0 : i, (i2 & 8) != 0 ? null : str3);
    }

    public static Call<Response> getCheckPayOrderRequest(PayApi payApi, String str, RequestBody requestBody, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCheckPayOrderRequest");
        }
        return payApi.postCheckPayOrder((i & 1) != 0 ? HostConfig.payHost + "/hxtv/vip/v2/checkPayOrder" : str, requestBody);
    }
}
}
