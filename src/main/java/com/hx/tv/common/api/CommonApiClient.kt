/*
 * Turns the Retrofit calls into BusinessRequest objects by pairing each Call with the class its
 * response is parsed into, and builds the shared report parameter map. All methods go through a
 * single lazily created commonApi instance. Most methods only build a request and leave running it
 * to the caller. doSpayRequest is the exception: it passes its request through AimeeBusiness and
 * returns an Observable<ApiResponse>. getReportCommonParameter feeds doPostError directly and is
 * also the default query for getReportPageViewRequest.
 */
package com.hx.tv.common.api

import android.os.Build
import app.tv.AppConfig
import app.util.RandomUtils
import com.github.norderel.android.aimee.Aimee
import com.github.norderel.android.aimee.util.AppInfo
import com.hx.tv.common.AppSettings
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.bean.ServerTime
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.MovieUv
import com.hx.tv.common.model.UserResponse
import com.hx.tv.common.model.price.SPay
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.common.task.AimeeTask
import com.hx.tv.common.util.DeviceInfo2
import com.hx.tv.common.util.HXDeviceUtils
import com.github.norderel.android.aimee.business.AimeeBusiness
import account.AccountCenter
import io.reactivex.Observable
import app.business.BusinessRequest
import response.ApiResponse

object CommonApiClient {

    /**
     * Generated once, when this object is first initialized, so every report map built in the same
     * process carries the same uv value.
     */
    val REPORT_UV = RandomUtils.randomUuid()

    /**
     * SYNCHRONIZED lazy ensures create runs only once, even if several threads touch commonApi
     * first at the same time. The instance comes from whatever RetrofitClient returns at that
     * first access.
     */
    val commonApi: CommonApiByRetrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitClient.getRetrofitClient()
                .create(CommonApiByRetrofit::class.java)
    }

    fun doGetServerTime(): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getServerTime(),
                clazz = ServerTime::class.java
        )
    }

    /*
     *上传PV
     */
    fun doPostPageView(map: HashMap<String, String>): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.postPageView(
                        params = map
                ),
                clazz = Any::class.java
        )
    }

    /*
     *上传错误信息
     */
    fun doPostError(api: String, errorCode: String, message: String): BusinessRequest {
        // Starts from a fresh common map without hxut. The puts below add or overwrite error
        // fields, so a common key with the same name would be replaced. The map keeps the common
        // ts, and event_ts is stamped separately.
        val params = CommonApiClient.getReportCommonParameter(false)
        params.put("up", "0")
        params.put("event_ts", System.currentTimeMillis().toString())
        params.put("atype", "error")
        params.put("etype", "be")
        params.put("ecode", errorCode)
        params.put("eapi", api)
        params.put("emsg", message)
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.postError(
                        params = params
                ),
                clazz = Any::class.java
        )
    }

    /*
     *启动APP上传数据
     */
    fun doPostLaunchApplication(map: HashMap<String, String>): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.postLaunchApplication(
                        params = map
                ),
                clazz = Any::class.java
        )
    }

    /*
     *登录上传
     */
    fun doPostLoginReport(map: HashMap<String, String>): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.reportLogin(
                        params = map
                ),
                clazz = Any::class.java
        )
    }

    /*
     *上报公共参数，已登录且 withToken 为 true 时附带 hxut
     */
    fun getReportCommonParameter(withToken: Boolean): HashMap<String, String> {
        // Each call builds a new HashMap, so callers such as doPostError can change it freely. For
        // isvip, a logged-out user gets 3, a logged-in user without level one gets 0, level one
        // without level two gets 1, and level one plus level two gets 2.
        val params = hashMapOf<String, String>()
        params["ud"] = HXDeviceUtils.obtainUdid()
        params["uv"] = REPORT_UV
        // env is QA only when apiHost starts with the https qapreview prefix; every other host
        // reports OL.
        params["env"] = if (HostConfig.apiHost.startsWith("https://qapreview")) "QA" else "OL"
        params["uid"] = UserAccountManager.getInstance().userId2.toString()
        if (UserAccountManager.getInstance().isLoggedIn) {
            if (UserAccountManager.getInstance().isSvipLevelOne) {
                if (!UserAccountManager.getInstance().isSvipLevelTwo) {
                    //一级会员
                    params["isvip"] = "1"
                } else {
                    //二级会员
                    params["isvip"] = "2"
                }
            } else {
                //非会员
                params["isvip"] = "0"
            }
        } else {
            //游客
            params["isvip"] = "3"
        }
        params["ts"] = System.currentTimeMillis().toString()
        params["platform"] = "8"

        // otttv is 18 only when the server brand equals CIBN exactly, and 2 otherwise.
        params["otttv"] = if ("CIBN" == AppSettings.getInstance().getServerBrand()) "18" else "2"
        params["source"] = AppConfig.cachedSourceId
        params["package"] = AppConfig.cachedSourceId
        params["channelId"] = AppConfig.cachedSourceId
        // Appends the cached source id to the version name. For example, version name 3.2 with
        // source id abc gives 3.2.abc.
        params["version"] = AppInfo.getVersionName(Aimee.getAppContext()) + "." + AppConfig.cachedSourceId
        params["deviceId"] = HXDeviceUtils.obtainUdid()

        params["xt"] = "0"
        // Writes ts a second time, so the value sent is the time read here, not the one written
        // earlier.
        params["ts"] = System.currentTimeMillis().toString()

        params["device"] = Build.DEVICE
        params["model"] = DeviceInfo2.getModel()
        params["brand"] = DeviceInfo2.getBrand() + " " + DeviceInfo2.getModel()

        // The width and height are joined by an uppercase X, so 1920 and 1080 give 1920X1080.
        params["pixel"] = AimeeTask.width.toString() + "X" + AimeeTask.height.toString()
        params["dpi"] = AimeeTask.density.toString() + "_" + AimeeTask.densityDpi.toString()
        // Joins the SDK level and the release string with an ampersand, so SDK 28 on release 9
        // gives 28&9.
        params["sys_ver"] = Build.VERSION.SDK_INT.toString() + "&" + Build.VERSION.RELEASE

        params["mfrs"] = Build.MANUFACTURER
        params["product"] = Build.PRODUCT

        params["deviceName"] = Build.BRAND + "_" + Build.MODEL

        // mem is added only when pendingResult is non-null; otherwise the key is left out
        // entirely.
        if (AppConfig.pendingResult != null) params["mem"] = AppConfig.pendingResult.toString()
        // hxut is added only when both conditions hold. A logged-in user with withToken false gets
        // no token.
        if (UserAccountManager.getInstance().isLoggedIn && withToken) {
            val hxut = AccountCenter.getInstance().account.accessToken
            params["hxut"] = hxut
        }
        return params
    }
    /*
     *点赞
     */
    fun doMovieUvRequest(movieId: String, movieType: String): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getMovieUvRequest(
                        vid = movieId,
                        vtype = movieType
                ),
                clazz = MovieUv::class.java
        )
    }

    /**
     * epid is always sent, as an empty string when epId is not given, and rtype is fixed to 1.
     * Instead of returning the BusinessRequest, this method wraps it in AimeeBusiness and returns
     * the result of startBusinessToObservable.
     */
    fun doSpayRequest(vId: String, vType: String, epId: String = ""): Observable<ApiResponse> {
        val params = hashMapOf<String, String>()
        params["vid"] = vId
        params["vtype"] = vType
        params["epid"] = epId
        params["rtype"] = "1"
        return AimeeBusiness(
                AimeeApiDataSourceByRetrofit(
                        retrofitCall = commonApi.getSpayRequest(params = params),
                        clazz = SPay::class.java
                )
        ).startBusinessToObservable()
    }

    fun doFavoriteDeleteRequest(vid: String, vType: String): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getFavoriteDeleteRequest(vid = vid, vtype = vType),
                clazz = Any::class.java
        )
    }

    fun doGetExitLogoutRecommendRequest(): BusinessRequest {
        // This is the only request here that passes isCallList = true, and it pairs that flag with
        // the Movie class.
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getExitLogoutRecommendRequest(),
                isCallList = true,
                clazz = Movie::class.java
        )
    }

    fun <T> doGetHistoryListOnePage(clazz: Class<T>): BusinessRequest {
        val hxut: String = if (UserAccountManager.getInstance().isLoggedIn) {
            AccountCenter.getInstance().account.accessToken
        } else {
            ""
        }
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getHistoryList(hxut = hxut, page = "1", size = "10"),
                clazz = clazz
        )
    }

    fun doGetFavouriteList(): BusinessRequest {
        // The lambda builds a new Call for each page and pageSize it receives, and it checks login
        // state and reads the token on every invocation. A page requested after logout therefore
        // sends an empty hxut.
        return AimeeApiDataSourceByRetrofit(pageRetrofitCall = { page, pageSize ->
            commonApi.getFavouriteList(
                    hxut = if (UserAccountManager.getInstance().isLoggedIn) {
                        AccountCenter.getInstance().account.accessToken
                    } else {
                        ""
                    },
                    page = page.toString(),
                    size = pageSize.toString()
            )
        }, clazz = Movie::class.java)
    }

    /**
     * Reads the token once, when the request is built, and always asks for page 1 with size 10.
     * The caller's clazz decides what type the response is parsed into.
     */
    fun <T> doGetFavouriteListOnePage(clazz: Class<T>): BusinessRequest {
        val hxut: String = if (UserAccountManager.getInstance().isLoggedIn) {
            AccountCenter.getInstance().account.accessToken
        } else {
            ""
        }
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getFavouriteList(hxut = hxut, page = "1", size = "10"),
                clazz = clazz
        )
    }

    fun doGetUserInfo(): BusinessRequest {
        return AimeeApiDataSourceByRetrofit(
                retrofitCall = commonApi.getUserInfoRequest(),
                clazz = UserResponse::class.java
        )
    }
}
