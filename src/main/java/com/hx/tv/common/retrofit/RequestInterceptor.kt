/*
 * Rewrites each outgoing request to carry a random 32-character X-Request-Id header and a shared
 * set of device and app parameters, then hands it on down the chain. createMap builds those
 * parameters fresh for each request, with a new timestamp. For GET they become query parameters,
 * except on URLs ending in .json. For POST they are merged into a form body or a JSON body, and a
 * logged-in user's hxut access token is added when none is present. Multipart POSTs and other
 * methods only get the header.
 */
package com.hx.tv.common.retrofit

import android.os.Build
import com.alibaba.fastjson.JSON
import com.github.norderel.android.aimee.Aimee
import com.github.norderel.android.aimee.util.AppInfo
import com.hx.tv.common.AppSettings
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.bean.ServiceReport
import com.hx.tv.common.task.AimeeTask
import com.hx.tv.common.util.DeviceInfo2
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.HXDeviceUtils
import app.tv.AppConfig
import account.AccountCenter
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import org.json.JSONObject

class RequestInterceptor : Interceptor {

    /**
     * Values are read at call time from app config, settings and Build, so a change there shows up
     * in the next request. For example, version name 1.2.3 with source id abc gives version
     * 1.2.3.abc, width 1920 and height 1080 give pixel 1920X1080, and SDK 30 with release 11 gives
     * sys_ver 30&11.
     */
    private fun createMap(): HashMap<String, String> {
        return hashMapOf(
            "source" to AppConfig.cachedSourceId,
            "package" to AppConfig.cachedSourceId,
            "channelId" to AppConfig.cachedSourceId,
            "version" to AppInfo.getVersionName(Aimee.getAppContext()) + "." + AppConfig.cachedSourceId,  /* 应用版本号.渠道号 */
            "platform" to "8",
            "xt" to "0",
            "deviceId" to (if (AppSettings.getInstance().isAgreementAbout) HXDeviceUtils.obtainUdid() else ""),
            "device" to Build.DEVICE,
            "model" to DeviceInfo2.getModel(),
            "brand" to DeviceInfo2.getBrand() + " " + DeviceInfo2.getModel(),
            "pixel" to AimeeTask.width.toString() + "X" + AimeeTask.height.toString(),
            "dpi" to AimeeTask.density.toString() + "_" + AimeeTask.densityDpi.toString(),
            "mfrs" to Build.MANUFACTURER,
            "product" to Build.PRODUCT,
            "sys_ver" to Build.VERSION.SDK_INT.toString() + "&" + Build.VERSION.RELEASE,
            "ts" to System.currentTimeMillis().toString() + "",
            "deviceName" to (Build.BRAND + "_" + Build.MODEL),
            "otttv" to (if (AppSettings.getInstance()
                    .serverBrand == "CIBN"
            ) "18" else "2")
        )
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()

        var builder = request.newBuilder()
        val possibleCharacters =
            ('a'..'z').plus('A'..'Z') + ('0'..'9')
        // Picks 32 characters at random, repeats allowed, from the 62 letters and digits.
        val sb = List(32) { possibleCharacters.random() }.joinToString("")
        builder = builder.header("X-Request-Id", sb)
        if (request.method() == "GET") {
            if (request.url().toString().endsWith(".json")) {
            } else {
                val urlBuilder: HttpUrl.Builder = request.url().newBuilder()
                val paramsMap: HashMap<String, String> = createMap()
                if (AppConfig.pendingResult != null) {
                    paramsMap.put("mem", AppConfig.pendingResult!!)
                }
                // extinfo goes only to these three order endpoints, matched by substring anywhere
                // in the URL, and only when pendingResult is known.
                if(request.url().toString().contains("createPrepayOrder")
                    || request.url().toString().contains("createUpgradeVipPrepayOrder")
                    || request.url().toString().contains("createVideoPrepayOrder")) {
                    if (AppConfig.pendingResult != null) {
                        var serviceReport = ServiceReport()
                        serviceReport.memSize = AppConfig.pendingResult
                        val reportData = JSON.toJSONString(serviceReport)
                        paramsMap.put("extinfo", reportData)
                    }
                }
                // A common parameter is skipped when the URL already has a query parameter of that
                // name, so values set by the caller win.
                for (entry in paramsMap.entries) {
                    if (!request.url().queryParameterNames().contains(entry.key)) {
                        urlBuilder.addQueryParameter(entry.key, entry.value)
                    }
                }
                builder = builder.url(urlBuilder.build())
            }
        } else if (request.method() == "POST") {
            //添加公用参数
            var paramsMap: HashMap<String, String> = createMap()
            // createMap returns a new map on each call, so removing names from it below does not
            // affect other requests.
            if (request.body() is FormBody) {
                val body = request.body() as FormBody
                val newBuilder = FormBody.Builder()
                var found = false
                // The original fields go in first, in order and with repeated names kept, and
                // common parameters are added only for names the form does not already carry.
                for (i in 0 until body.size()) { //将原有请求参数加入
                    paramsMap.remove(body.name(i))
                    newBuilder.add(body.name(i), body.value(i))
                    if (body.name(i) == "hxut") {
                        found = true
                    }
                }
                for (entry in paramsMap.entries) {
                    if (entry.value != null) {
                        newBuilder.add(entry.key, entry.value)
                        if (entry.key == "hxut") {
                            found = true
                        }
                    }
                }
                // The token is added only when the user is logged in, the account has a non-null
                // accessToken, and neither the form nor the common map already carried hxut.
                if(UserAccountManager.getInstance().isLoggedIn && !found){
                    AccountCenter.getInstance().account?.let {
                        it.accessToken?.let { it1 -> newBuilder.add("hxut", it1) }
                    }
                }
                builder = builder.post(newBuilder.build())
            } else if (request.body() is MultipartBody) {

            } else {
                // Any other body is treated as JSON. It is copied into a buffer and decoded with
                // the content type's charset, or UTF-8 when the type names none. With no content
                // type at all, nothing is parsed and the original body goes on unchanged.
                val buffer = Buffer()
                request.body()?.writeTo(buffer)
                val charset = Charset.forName("UTF-8")
                var jsonObject:JSONObject? = null
                request.body()?.contentType()?.let {
                    it.charset(charset)?.let {
                        val requestParams = buffer.readString(it)
                        GLog.error("requestParams:" + requestParams)

                        try {
                            // A body that is not a JSON object throws here, leaving jsonObject
                            // null so that the original body is sent.
                            jsonObject = JSONObject(requestParams)
                            var found = false
                            // Unlike the GET and form paths, common parameters overwrite keys of
                            // the same name already in the JSON object.
                            for (entry in paramsMap.entries) {
                                jsonObject!!.put(entry.key, entry.value)
                                if (entry.key == "hxut") {
                                    found = true
                                }
                            }
                            if(UserAccountManager.getInstance().isLoggedIn && !found){
                                AccountCenter.getInstance().account?.let {
                                    jsonObject!!.put("hxut", it.accessToken)
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The rebuilt JSON replaces the body only when parsing succeeded, and it keeps the
                // original content type.
                val requestBody =
                    if (jsonObject == null || jsonObject?.toString().isNullOrEmpty()) request.body()!! else RequestBody.create(
                        request.body()?.contentType(),
                        jsonObject.toString()
                    )
                builder = builder.post(requestBody)
            }
        }

        request = builder.build()
        // Logs the final URL, added query parameters included, before the request proceeds.
        GLog.infoDetail("url:" + request.url() + " start Request.")
        val proceed = chain.proceed(request)
        return proceed
    }
}
