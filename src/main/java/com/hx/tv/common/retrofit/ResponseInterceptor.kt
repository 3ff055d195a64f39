/*
 * Turns each response that has a body into one whose body is serialised from a Response envelope,
 * so callers get the same JSON shape. The body is read as text, optionally rewritten, and parsed
 * with Gson. It is then given the HTTP status, URL and raw code, its error code is normalised, and
 * login-expiry codes call LaunchRouter.openLoginExpired. A body that fails to parse yields an
 * envelope whose code is the HTTP status. A failure during the call itself yields a synthetic
 * HTTP/1.1 response with code TIMEOUT. A response with a null body passes through as it was.
 */
package com.hx.tv.common.retrofit

import com.github.norderel.android.aimee.Aimee
import com.google.gson.GsonBuilder
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.HostConfig
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.bean.ServerTime
import com.hx.tv.common.util.GLog
import app.tv.AppConfig
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.ResponseBody

class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        var model: Response?

        try {
            val response = chain.proceed(chain.request())


            if (response.body() != null) {

                try {
                    // string() consumes the body, so from here on only rebuilt bodies can be
                    // returned. An empty body makes Gson return null, and the model!! below then
                    // throws into the catch.
                    val bytes = response.body()?.string()
                    val responseBody: String?
                    //swap picture host when the api host is the CIBN one
                    if (HostConfig.resolveApiHost() == (BaseApplication.getAppContext() as BaseApplication).getCIBNHost()) {
                        // When the resolved API host equals the host from getCIBNHost, every
                        // occurrence of one configured domain suffix in the raw text is replaced
                        // by the other before parsing.
                        responseBody = bytes?.replace(AppConfig.bestvDomainSuffix, AppConfig.cibnDomainSuffix)
                    } else {
                        responseBody = bytes
                    }
                    model = gson.fromJson(responseBody, Response::class.java)
                    model!!.httpResponseCode = response.code()
                    model!!.url = response.request().url().toString()
                    model!!.hxResponseCode = model!!.errorCode

                    // For the server-time endpoint, the whole body (not its result field) is
                    // parsed as ServerTime and placed in result. errorCode becomes 0 and the
                    // login-expiry checks are skipped.
                    if (response.request().url().toString().contains("/GetServerTime/index")) {
                        model!!.errorCode = 0
                        model!!.result = gson.fromJson(responseBody, ServerTime::class.java)
                        //update response
                        var responseBuilder = response.newBuilder()
                        val responseNew =
                            responseBuilder.body(
                                ResponseBody.create(
                                    response.body()?.contentType(),
                                    gson.toJson(model)
                                )
                            ).build()
                        return responseNew
                    }



                    // Server code 2000, and code 1 on CheckToken URLs, count as success by setting
                    // errorCode to 0; hxResponseCode still holds the original.
                    if (model!!.hxResponseCode == 2000) {
                        model!!.errorCode = 0
                    } else if (model!!.hxResponseCode == 1) {
                        if (response.request().url().toString().contains("/CheckToken")) {
                            model!!.errorCode = 0
                        }
                    }
                    GLog.error("model.errorCode:" + model!!.errorCode + " url:" + model!!.url)

                    // Code 4032 and the three negative codes always call openLoginExpired with the
                    // server message. Code 4019 does so only for a logged-in user, with a fixed
                    // message. The response is still returned afterwards.
                    if (model!!.errorCode == 4032) {
                        LaunchRouter.openLoginExpired(
                            Aimee.getAppContext(),
                            model!!.errorCode,
                            model!!.errorMessage
                        )
                    } else if (model!!.errorCode == 4019) {
                        if (UserAccountManager.getInstance().isLoggedIn) {
                            LaunchRouter.openLoginExpired(
                                Aimee.getAppContext(),
                                model!!.errorCode,
                                "当前用户已失效，请重新登录。"
                            )
                        }
                    } else if (model!!.errorCode == -99010000 || model!!.errorCode == -99020000 || model!!.errorCode == -99030000) {
                        LaunchRouter.openLoginExpired(
                            Aimee.getAppContext(),
                            model!!.errorCode,
                            model!!.errorMessage
                        )
                    }

                    if (HostConfig.isQaServer()) {
                        GLog.error(
                            "url:" + model!!.url + " " +
                                    "\n data:" + model!!.result + " " +
                                    "\n trackId:" + model!!.trackId
                        )
                    }
                    //update response
                    var responseBuilder = response.newBuilder()
                    val responseNew =
                        responseBuilder.body(
                            ResponseBody.create(
                                response.body()?.contentType(),
                                gson.toJson(model)
                            )
                        ).build()
                    // The original response is closed once the rebuilt one, which keeps its
                    // headers and status, is ready.
                    response.close()
                    return responseNew
                } catch (e: Exception) {
                    GLog.error("chain.request().url:" + chain.request().url() + " failed:" + response.code() + " " + e.message)
                    model = Response()
                    // Here errorCode is the HTTP status, for example 500, and result stays null.
                    model!!.errorCode = response.code()
                    model!!.errorMessage = e.message
                    model!!.url = chain.request().url().toString()
                    //update response
                    var responseBuilder = response.newBuilder()
                    val responseNew =
                        responseBuilder.body(
                            ResponseBody.create(
                                response.body()?.contentType(),
                                gson.toJson(model)
                            )
                        ).build()
                    response.close()

                    return responseNew
                }
            }

            return response
        } catch (e: Exception) {
            GLog.error("chain.request().url:" + chain.request().url() + " request failed:" + e.message)
            model = Response()
            // Any exception from proceed, not only a timeout, ends here and is reported with code
            // 100002.
            model!!.errorCode = Response.Companion.TIMEOUT
            model!!.errorMessage = e.message
            model!!.url = chain.request().url().toString()
            //update response
            val responseNew =
                okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .message(model!!.errorMessage ?: "")
                    .code(model!!.errorCode)
                    .body(ResponseBody.create(null, gson.toJson(model)))
                    .build()
            return responseNew
        }

    }



}
