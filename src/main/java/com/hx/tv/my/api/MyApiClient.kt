/*
 * Builds the personal module's business requests from one Retrofit service, which is created under
 * a lock on first use and then shared. Logout goes to the SSO host and the play-test report goes
 * to the API host. Each result wraps the call in AimeeApiDataSourceByRetrofit with Any as its
 * class, so the response body is not typed.
 */
package com.hx.tv.my.api

import app.business.BusinessRequest
import com.hx.tv.common.HostConfig
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * 我的模块接口客户端
 */
object MyApiClient {
    @JvmStatic
    val myApi: MyApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitClient.getRetrofitClient().create(MyApi::class.java) }


    /**
     * 退出
     */
    fun logout(hxUt: String): BusinessRequest = AimeeApiDataSourceByRetrofit(
        myApi.logout("${HostConfig.ssoHost}/app/Login/loginout", true, hxUt),
        clazz = Any::class.java
    )


    /**
     * 播放测试上报
     */
    fun getPlayInfo(success: Boolean = true, error: Int): BusinessRequest {
        // error selects all three fields: 3 gives 265, hdr, system, while 2 gives 264, sdr, exo.
        var video = when (error) {
            0, 1, 3, 4 -> "265"
            else -> "264"
        }
        var frame = when (error) {
            0, 3 -> "hdr"
            else -> "sdr"
        }
        var decoder = when (error) {
            0, 1, 2 -> "exo"
            else -> "system"
        }
        return AimeeApiDataSourceByRetrofit(
            myApi.reportPlayTest("${HostConfig.apiHost}/videocount/paymentprocess", if (success) "1" else "0", frame, video, decoder),
            clazz = Any::class.java
        )
    }


    @JvmStatic
    fun warmUp() {

    }
}
