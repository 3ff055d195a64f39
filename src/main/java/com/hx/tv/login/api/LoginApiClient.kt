/*
 * Builds business requests for phone login, binding a phone, QR login polling and SMS or voice
 * codes. Most builders delegate to LoginService.LoginServiceRequests, which supplies the default
 * URLs. The shared loginApi service backs every request. sendSignedCode differs: it first computes
 * an MD5 signature from the phone, a timestamp and a key chosen by build type, using md5 below.
 */
package com.hx.tv.login.api

import app.business.BusinessRequest
import app.tv.AppConfig
import com.alibaba.fastjson.JSON
import com.hx.tv.common.HostConfig
import com.hx.tv.common.bean.ServiceReport
import com.hx.tv.common.model.LoginResponse
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.jvm.JvmStatic

object LoginApiClient {

    /**
     * Created once, on first use, under a lock. Every builder here shares this instance.
     */
    @JvmStatic
    val loginApi: LoginService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient().create(LoginService::class.java)
    }

    /**
     * Unlike the other builders, this one passes its URL directly to loginApi instead of taking a
     * default from LoginServiceRequests.
     */
    fun bindPhone(phone: String, code: String, bup: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = loginApi.bindPhone(
                url = HostConfig.ssoHost + "/hxtv/union/bindUserPhone",
                phone = phone,
                code = code,
                bup = bup,
            ),
            clazz = LoginResponse::class.java
        )

    fun sendSignedCode(phone: String): BusinessRequest {
        // The same millisecond value goes into the signed string and the timestamp field, so both
        // must come from this one read.
        val timestamp = System.currentTimeMillis()
        // The key is picked by HostConfig.isOperatorBuild(). It is only mixed into the hash and is
        // never sent as a field itself.
        val secondaryKey = if (HostConfig.isOperatorBuild())
            "K7F6IkwjL5DbjUmNfJGYDQzxOoYXuqRsw1UVpnhRl64Evw3ibMd2oI8QyVRH7i1J0RHm6QI6dDfmiH2Z5b1saUm8xXQtZP30liaA9hhrJITiEPc0dSfSYk2D2Mp6sYmc87jnHkgupLsvRirCN0rpZm4sGEz3EUAdGCpNTX"
        else
            "ulfofsowM2K7UPTVwcrq0tF+s+GtGLp0zbWuOj7KZfrfyF0s1Diy5PLrSqwvw4yWLjUqA+p/Zj6HaSYxFR3mfVMVE1FK08"
        // Request signature: MD5 over the parameters followed by the build's key
        val sign = md5("phone=$phone&platform=8&timestamp=$timestamp&key=$secondaryKey")
        return AimeeApiDataSourceByRetrofit(
            retrofitCall = LoginService.LoginServiceRequests.sendCodeRequest(
                service = loginApi,
                phone = phone,
                sign = sign,
                timestamp = timestamp,
            ),
            clazz = Any::class.java
        )
    }

    fun loginWithLetv(phone: String, code: String, data: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = LoginService.LoginServiceRequests.letvLoginRequest(
                service = loginApi,
                phone = phone,
                code = code,
                data = data,
                extinfo = AppConfig.pendingResult?.let {
                    // Wraps the pending value as memSize in a ServiceReport, then serialises it to
                    // JSON with fastjson.
                    JSON.toJSONString(ServiceReport().apply { memSize = it })
                },
            ),
            clazz = LoginResponse::class.java
        )

    /**
     * customerId defaults to null, in which case Retrofit omits it from the form. extinfo is built
     * the same way as in loginWithLetv.
     */
    fun loginByPhone(phone: String, code: String, customerId: String? = null): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = LoginService.LoginServiceRequests.loginByPhoneRequest(
                service = loginApi,
                phone = phone,
                code = code,
                customerId = customerId,
                extinfo = AppConfig.pendingResult?.let {
                    JSON.toJSONString(ServiceReport().apply { memSize = it })
                },
            ),
            clazz = LoginResponse::class.java
        )

    fun sendVoiceCode(phone: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = LoginService.LoginServiceRequests.voiceCodeRequest(
                service = loginApi,
                phone = phone,
            ),
            clazz = Any::class.java
        )

    fun queryQrLoginStatus(loginCode: String): BusinessRequest =
        AimeeApiDataSourceByRetrofit(
            retrofitCall = LoginService.LoginServiceRequests.qrLoginStatusRequest(
                service = loginApi,
                loginCode = loginCode,
            ),
            clazz = LoginResponse::class.java
        )

    /**
     * Returns the digest as lowercase hex, always 32 characters long.
     */
    fun md5(input: String): String {
        val hash = MessageDigest.getInstance("MD5").digest(input.toByteArray())
        // BigInteger(1, …) reads the digest as a positive number, and toString(16) drops leading
        // zero digits. padStart puts them back. For example, a digest whose first byte is 0x0A
        // prints 31 characters, so one '0' is added at the front.
        return BigInteger(1, hash).toString(16).padStart(32, '0')
    }
}
