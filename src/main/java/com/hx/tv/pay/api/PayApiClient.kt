/*
 * Groups the payment API calls: order detail and order list lookups, product list queries with
 * fixed JSON bodies, an order status check built from a list of order numbers, and pure checks on
 * play source ids. Each request method builds its arguments, calls the lazily created PAY_API
 * Retrofit service, and wraps the call in an AimeeApiDataSourceByRetrofit with the response class
 * to parse. Bill lookups attach the account access token only while a user is logged in.
 */
package com.hx.tv.pay.api

import account.AccountCenter
import app.business.BusinessRequest
import com.hx.tv.common.AppSettings
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.pay.model.BillDetail
import com.hx.tv.pay.model.BillResultList
import com.hx.tv.pay.model.NewCheckOrder
import com.hx.tv.pay.model.NewProductInfo
import com.hx.tv.pay.model.NewProductResponse
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 支付接口
 */

object PayApiClient {

    /**
     * 支付接口请求
     */
    @JvmStatic
    val PAY_API: PayApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(PayApi::class.java)
    }

    /**
     * 订单详情查询
     */
    fun getBillDetail(billNo: String = ""): BusinessRequest {
        // Logged-out users get a null token, so the lookup is made without reading the account.
        val token =
            if (UserAccountManager.getInstance().isLoggedIn) AccountCenter.getInstance().account.accessToken
            else null
        return AimeeApiDataSourceByRetrofit(
            PayApi.PayApiDefaultsKt.getOrderDetailRequest(PAY_API, null, billNo, token, 1, null),
            false,
            clazz = BillDetail::class.java
        )
    }

    /**
     * @param start        0开始
     * @param pageSize     每页个数
     */

    /**
     * 订单列表查询
     */
    fun getBillList(start: String = "0", pageSize: Int = 0): BusinessRequest {
        // Same token rule as getBillDetail; start defaults to "0" and pageSize to 0 when not
        // given.
        val token =
            if (UserAccountManager.getInstance().isLoggedIn) AccountCenter.getInstance().account.accessToken
            else null
        return AimeeApiDataSourceByRetrofit(
            PayApi.PayApiDefaultsKt.getOrderRequest(PAY_API, null, start, pageSize, token, 1, null),
            false,
            clazz = BillResultList::class.java
        )
    }

    /**
     * 获取商品列表，直接传入固定3002
     */
    fun getProductSpu3002(): BusinessRequest {
        // The body is a fixed JSON literal, so this query never varies with caller input.
        val body: RequestBody =
            RequestBody.create(
                MediaType.parse("application/json"),
                "{\"spuNo\":[\"3002\"]}"
            )
        return AimeeApiDataSourceByRetrofit(
            PayApi.PayApiDefaultsKt.getProductListRequest(PAY_API, null, body, 1, null),
            clazz = NewProductResponse::class.java
        )
    }

    /**
     * 获取推荐商品列表，直接传入固定3002,3003
     */
    fun getProductInfoList(): BusinessRequest {
        // Asks for both spuNo values at once and goes to the recommend endpoint, parsed as
        // NewProductInfo rather than NewProductResponse.
        val body: RequestBody =
            RequestBody.create(
                MediaType.parse(
                    "application/json"
                ),
                "{\"spuNo\":[\"3002\",\"3003\"]}"
            )
        return AimeeApiDataSourceByRetrofit(
            PayApi.PayApiDefaultsKt.getRecommendProductRequest(PAY_API, null, body, 1, null),
            clazz = NewProductInfo::class.java
        )
    }

    /**
     * 获取商品列表，直接传入固定3003
     */
    fun getProductSpu3003(): BusinessRequest {
        val body: RequestBody =
            RequestBody.create(
                MediaType.parse(
                    "application/json"
                ),
                "{\"spuNo\":[\"3003\"]}"
            )
        return AimeeApiDataSourceByRetrofit(
            PayApi.PayApiDefaultsKt.getProductListRequest(PAY_API, null, body, 1, null),
            clazz = NewProductResponse::class.java
        )
    }

    /**
     * 根据订单号查询订单
     */
    fun checkOrders(crbtIdList: List<String>?): BusinessRequest {
        // Joins the ids with commas: [A, B] becomes "A,B", while a null or empty list leaves an
        // empty string.
        var orderNoString = ""

        crbtIdList?.let {
            for (item in crbtIdList) {
                orderNoString += "$item,"
            }

            // Drops the trailing comma that the loop always adds after the last id.
            if (orderNoString.endsWith(","))
                orderNoString = orderNoString.removeSuffix(",")
        }

        // Sends one comma-separated orderNo field, e.g. {"orderNo":"A,B"}.
        val body =
            RequestBody.create(MediaType.parse("application/json"), "{\"orderNo\":\"" + orderNoString + "\"}")
        return AimeeApiDataSourceByRetrofit(
            PayApi.PayApiDefaultsKt.getCheckPayOrderRequest(PAY_API, null, body, 1, null),
            clazz = NewCheckOrder::class.java
        )
    }

    /**
     * 判断是否是会员资源
     */
    fun isVipSource(sourceId: String): Boolean {
        // Only ids 32 and 79 count; any other string, including an empty one, gives false.
        return when (sourceId) {
            "32", "79" -> true
            else -> false
        }
    }

    /**
     * 判断播放源是否是支持的播放源
     */
    fun isSourceSupported(sourceId: String): Boolean {
        // Ids outside this list go to isCibnSpecialSource, where && binds tighter than ||. Its
        // first id list counts only when the server brand is CIBN, while 134, 142, 111, 143 and
        // 152 count under any brand.
        return when (sourceId) {
            "21", "32", "23", "89", "45", "79", "22" -> true
            else -> isCibnSpecialSource(sourceId)
        }
    }

    /**
     * CIBN 品牌下及部分单独处理的播放源
     */
    fun isCibnSpecialSource(sourceId: String) =
        "CIBN" == AppSettings.getInstance().serverBrand && when (sourceId) {
            "38", "39", "19", "35", "89", "33", "78", "92", "116", "137" -> true
            else -> false
        } || "134" == sourceId
                || "142" == sourceId
                || "111" == sourceId
                || "143" == sourceId
                || "152" == sourceId
}
