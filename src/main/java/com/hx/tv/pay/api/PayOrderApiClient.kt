/*
 * Builds form parameters for the pre-pay and pay-order requests and wraps the Retrofit PayApi call
 * in an AimeeApiDataSourceByRetrofit that parses a PrePayOrderResponse. Both request builders
 * normalize the MAC address the same way: DeviceInfo's address if non-empty, else DeviceUtils,
 * upper-cased with colons removed, with a fixed fallback. Optional arguments add their keys only
 * when non-null, while pid is put even when null.
 */
package com.hx.tv.pay.api

import com.blankj.utilcode.util.DeviceUtils
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.pay.model.PrePayOrderResponse
import datasource.ApiDataSource
import payapi.PayApi
import device.DeviceInfo
import java.util.Locale
import kotlin.LazyThreadSafetyMode

object PayOrderApiClient {

    @JvmStatic
    val PAY_ORDER_API: PayApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(PayApi::class.java)
    }

    fun requestPrePayOrder(
        pid: String?,
        mid: String? = null,
        type: String? = null
    ): ApiDataSource {
        val params = HashMap<String, String?>().apply {
            put("pid", pid)

            // 计算 MAC 地址并去掉冒号后大写
            val finalMac = try {
                // For example "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; the fixed Locale keeps
                // the case mapping independent of the device's locale.
                val rawMac = DeviceInfo.getInstance().mac.takeIf { it.isNullOrEmpty().not() } ?: DeviceUtils.getMacAddress()
                rawMac.toUpperCase(Locale.CHINA).replace(":", "")
            } catch (e: Exception) {
                // Any exception while reading or formatting the address is swallowed here, so the
                // request is still built with the fallback.
                e.printStackTrace()
                // 如果上面都不行，可返回一个固定值（视业务需求）
                val fallback = "02:00:00:00:00:00".toUpperCase(Locale.CHINA).replace(":", "")
                fallback
            }

            // 若最终还是空，就再兜底一次
            put("mac", if (finalMac.isEmpty()) "02:00:00:00:00:00".toUpperCase(Locale.CHINA).replace(":", "") else finalMac)

            mid?.let { put("mid", it) }
            // The type argument is sent under the key "stype", not "type".
            type?.let { put("stype", it) }
        }

        return AimeeApiDataSourceByRetrofit(
            PAY_ORDER_API.prePay(params = params),
            modelClass = PrePayOrderResponse::class.java
        )
    }

    fun requestPayOrder(
        pid: String?,
        mid: String? = null,
        type: String? = null,
        spay: SPay? = null,
        movie: Movie? = null,
        did:String?=null
    ): ApiDataSource {
        val params = HashMap<String, String?>().apply {
            put("pid", pid)
            // The did argument is sent under the key "vpid".
            did?.let { put("vpid", it) }

            // 计算 MAC 地址并去掉冒号后大写
            val finalMac = try {
                val rawMac = DeviceInfo.getInstance().mac.takeIf { it.isNullOrEmpty().not() } ?: DeviceUtils.getMacAddress()
                rawMac.toUpperCase(Locale.CHINA).replace(":", "")
            } catch (e: Exception) {
                e.printStackTrace()
                // 如果上面都不行，可返回一个固定值（视业务需求）
                val fallback = "02:00:00:00:00:00".toUpperCase(Locale.CHINA).replace(":", "")
                fallback
            }

            // 若最终还是空，就再兜底一次
            put("mac", if (finalMac.isEmpty()) "02:00:00:00:00:00".toUpperCase(Locale.CHINA).replace(":", "") else finalMac)

            mid?.let { put("mid", it) }
            type?.let { put("stype", it) }

            spay?.let { spay ->
                put("pkey", spay.playKey)
                put("group_id", spay.groupId)
                // Whenever spay is given, epids is sent as an empty string alongside pkey and
                // group_id.
                put("epids", "")
            }

            movie?.let { movie ->
                put("vid", movie.id)
                put("vname", movie.title)
                // The movie's type is sent as its string form.
                put("vtype", movie.type.toString())
            }
        }
        // The pay-order response is parsed with the same PrePayOrderResponse class as the pre-pay
        // request.
        return AimeeApiDataSourceByRetrofit(
            PAY_ORDER_API.payOrder(params = params),
            modelClass = PrePayOrderResponse::class.java
        )
    }

    // 定义默认的预支付接口函数
    fun requestPrePayOrderDefault(
        pid: String?,
        mid: String? = null,
        type: String? = null
    ): ApiDataSource {
        // 调用上面的接口函数
        return requestPrePayOrder(pid, mid, type)
    }
}
