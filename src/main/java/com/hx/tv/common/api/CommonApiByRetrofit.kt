/*
 * Declares the Retrofit endpoints for server time, reporting, VIP status, likes, favourites,
 * history and user info, and each one returns an unexecuted Call<Response>. Every method takes an
 * @Url whose default joins a HostConfig host with a fixed path. Kotlin evaluates these defaults,
 * timestamps and token defaults included, on each call made through the interface, so the values
 * in use at that moment are the ones sent.
 */
package com.hx.tv.common.api

import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.retrofit.Response
import account.AccountCenter
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CommonApiByRetrofit {

    /**
     * get server time millis
     */
    @FormUrlEncoded
    @POST
    fun getServerTime(
            @Url url: String = HostConfig.apisHost + "/GetServerTime/index",
            @Field("time") time: Long = System.currentTimeMillis()
    ): Call<Response>

    @GET
    fun postPageView(
            @Url url: String = HostConfig.apiHost + "/videocount/pageview",
            @QueryMap params: Map<String, String>
    ): Call<Response>

    /**
     * Sent as a form POST to logEventHost. CommonApiClient.doPostError fills the map with the
     * common report parameters plus the error fields.
     */
    @FormUrlEncoded
    @POST
    //提交报错信息
    fun postError(
            @Url url: String = HostConfig.logEventHost + "/errormsg",
            @FieldMap params: Map<String, String>
    ): Call<Response>

    @GET
    fun postLaunchApplication(
            @Url url: String = HostConfig.apiHost + "/videocount/deviceinfo",
            @QueryMap params: Map<String, String>
    ): Call<Response>

    @FormUrlEncoded
    @POST
    fun reportLogin(
            @Url url: String = HostConfig.pplogHost + "/user/loginReport",
            @FieldMap params: Map<String, String>
    ): Call<Response>

    /**
     * Uses the same path as postPageView, but when no map is passed the query defaults to
     * getReportCommonParameter(false), so it never carries hxut.
     */
    @GET
    fun getReportPageViewRequest(
            @Url url: String = HostConfig.apiHost + "/videocount/pageview",
            @QueryMap params: Map<String, String> = CommonApiClient.getReportCommonParameter(false)
    ): Call<Response>

    @GET
    fun getExitLogoutRecommendRequest(
            @Url url: String = HostConfig.apiHost + "/hxtv/recommend17/logout_recommend.json"
    ): Call<Response>

    /**
     * 影视Vip状态
     */
    @FormUrlEncoded
    @POST
    fun getSpayRequest(
            @Url url: String = HostConfig.apisHost + "/hxtv/video/spay",
            @FieldMap params: Map<String, String>
    ): Call<Response>

    /**
     * 影视点赞
     */
    @GET
    fun getMovieUvRequest(
            @Url url: String = HostConfig.apisHost + "/hxtv/video/counter",
            @Query("vid") vid: String,
            @Query("vtype") vtype: String
    ): Call<Response>

    /**
     * When the user is logged out, hxut defaults to an empty string instead of being left out, so
     * the query still sends hxut with no value. The mtype default is a comma-separated list, and
     * page and size are numbers passed as strings.
     */
    @GET
    fun getFavouriteList(
            @Url url: String = HostConfig.apisHost + "/hxtv/collect/list",
            @Query("hxut") hxut: String = if (UserAccountManager.getInstance().isLoggedIn) AccountCenter.getInstance().account.accessToken else "",
            @Query("mtype") mtype: String = "1,5,12",
            @Query("page") page: String = "1",
            @Query("size") size: String = "10"
    ): Call<Response>

    /**
     * Has the same shape as getFavouriteList, except that the default mtype also includes type 3.
     */
    @GET
    fun getHistoryList(
            @Url url: String = HostConfig.apisHost + "/hxtv/history/list",
            @Query("hxut") hxut: String = if (UserAccountManager.getInstance().isLoggedIn) AccountCenter.getInstance().account.accessToken else "",
            @Query("mtype") mtype: String = "1,3,5,12",
            @Query("page") page: String = "1",
            @Query("size") size: String = "10"
    ): Call<Response>

    //获取个人信息
    @FormUrlEncoded
    @POST
    fun getUserInfoRequest(
            @Url url: String = HostConfig.ssoHost + "/hxtv/User/getSimpleUserInfo",
            @Field("time") time: Long = System.currentTimeMillis()
    ): Call<Response>

    /**
     * Form POST carrying vid and vtype. CommonApiClient.doFavoriteDeleteRequest parses its result
     * as Any.
     */
    @FormUrlEncoded
    @POST
    fun getFavoriteDeleteRequest(
            @Url url: String = HostConfig.apisHost + "/hxtv/collect/del",
            @Field("vid") vid: String,
            @Field("vtype") vtype: String
    ): Call<Response>
}
