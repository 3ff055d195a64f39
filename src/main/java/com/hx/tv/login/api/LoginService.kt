/*
 * Declares the Retrofit endpoints for the login flows. Every call is a form-encoded POST whose
 * full address comes in through @Url. Each returns an unexecuted Call<Response>. The nested
 * LoginServiceRequests object wraps each endpoint and fills in default URLs built from HostConfig
 * hosts. It also supplies other defaults: a device name and a QR status type. Callers therefore
 * usually pass only the service and the user data.
 */
package com.hx.tv.login.api

import android.os.Build
import com.hx.tv.common.HostConfig
import com.hx.tv.common.retrofit.Response
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface LoginService {

    @FormUrlEncoded
    @POST
    fun sendCode(
        @Url url: String,
        @Field("phone") phone: String,
        @Field("sign") sign: String,
        @Field("timestamp") timestamp: Long,
    ): Call<Response>

    @FormUrlEncoded
    @POST
    fun letvLogin(
        @Url url: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("data") data: String,
        @Field("extinfo") extinfo: String?,
    ): Call<Response>

    @FormUrlEncoded
    @POST
    fun loginByPhone(
        @Url url: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("customerId") customerId: String?,
        @Field("deviceName") deviceName: String,
        @Field("extinfo") extinfo: String?,
    ): Call<Response>

    @FormUrlEncoded
    @POST
    fun bindPhone(
        @Url url: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("bup") bup: String,
    ): Call<Response>

    /**
     * The form field names here differ from the Kotlin names, such as login_code for loginCode.
     */
    @FormUrlEncoded
    @POST
    fun queryQrLoginStatus(
        @Url url: String,
        @Field("login_code") loginCode: String,
        @Field("type") type: String,
    ): Call<Response>

    @FormUrlEncoded
    @POST
    fun requestVoiceCode(
        @Url url: String,
        @Field("phone") phone: String,
    ): Call<Response>

    /**
     * Default arguments are evaluated at each call, so HostConfig hosts are read when a request is
     * built, not once at startup.
     */
    object LoginServiceRequests {

        // Uses codeHost, not ssoHost. The voice-code request does the same.
        fun sendCodeRequest(
            service: LoginService,
            url: String = HostConfig.codeHost + "/app/code/getcode",
            phone: String,
            sign: String,
            timestamp: Long,
        ): Call<Response> = service.sendCode(url, phone, sign, timestamp)

        fun letvLoginRequest(
            service: LoginService,
            url: String = HostConfig.ssoHost + "/leshi/simpleLogin/login",
            phone: String,
            code: String,
            data: String,
            extinfo: String?,
        ): Call<Response> = service.letvLogin(url, phone, code, data, extinfo)

        // deviceName defaults to BRAND, an underscore and DEVICE, with every space removed. For
        // example, BRAND "ab c" and DEVICE "x1" give "abc_x1".
        fun loginByPhoneRequest(
            service: LoginService,
            url: String = HostConfig.ssoHost + "/hxtv/simpleLogin/login",
            phone: String,
            code: String,
            customerId: String? = null,
            deviceName: String = (Build.BRAND + "_" + Build.DEVICE).replace(" ", ""),
            extinfo: String?,
        ): Call<Response> = service.loginByPhone(url, phone, code, customerId, deviceName, extinfo)

        // type defaults to the string "2" and is sent as the type form field.
        fun qrLoginStatusRequest(
            service: LoginService,
            url: String = HostConfig.ssoHost + "/hxtv/qrcode/loginStatus",
            loginCode: String,
            type: String = "2",
        ): Call<Response> = service.queryQrLoginStatus(url, loginCode, type)

        // Sends only the phone number. Unlike sendCodeRequest, it carries no signature or
        // timestamp.
        fun voiceCodeRequest(
            service: LoginService,
            url: String = HostConfig.codeHost + "/code/getVoiceCode",
            phone: String,
        ): Call<Response> = service.requestVoiceCode(url, phone)
    }
}
