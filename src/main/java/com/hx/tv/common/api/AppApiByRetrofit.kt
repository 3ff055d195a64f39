package com.hx.tv.common.api

import com.hx.tv.common.HostConfig
import com.hx.tv.common.retrofit.Response
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AppApiByRetrofit {

    /**
     * 用户协议
     *
     * @param page String
     * @param size String
     * @return Call<Response>
     */
    @GET
    fun getUserAgreementListRequest(
        @Url url: String = HostConfig.apiHost + "/tv/Helpcenter/user_agreement.json",
        @Query("page") page: String, @Query("size") size: String
    ):
            Call<Response>

    /**
     * 关于
     *
     * @return Call<Response>
     */
    @GET
    fun getUserAgreementAboutRequest(@Url url: String = HostConfig.apiHost + "/tv/Helpcenter/user_agreement_about.json"):
            Call<Response>

    /**
     * 帮助列表
     *
     * @param page String
     * @param size String
     * @return Call<Response>
     */
    @GET
    fun getHelpListRequest(
        @Url url: String = HostConfig.apiHost + "/tv/Helpcenter/help.json",
        @Query("page") page: String, @Query("size") size: String
    ):
            Call<Response>

    /**
     * 协议列表
     *
     * @param page String
     * @param size String
     * @return Call<Response>
     */
    @GET
    fun getProtocolListRequest(
        @Url url: String = HostConfig.apiHost + "/tv/Helpcenter/protocol.json",
        @Query("page") page: String, @Query("size") size: String
    ):
            Call<Response>

    /**
     * 根据id获取帮助
     *
     * @param id String
     * @return Call<Response>
     */
    @GET
    fun getHelpByIdRequest(@Url url: String = HostConfig.apisHost + "/question/questionList", @Query("id") id: String):
            Call<Response>

    /**
     * 根据id获取问题答案
     *
     * @param id String
     * @return Call<Response>
     */
    @GET
    fun getHelpAnswerByIdRequest(@Url url: String = HostConfig.apisHost + "/question/info", @Query("id") id: String):
            Call<Response>

    /**
     * 检查自动升级
     *
     * @param body RequestBody
     * @return Call<Response>
     */
    @POST
    fun getUpdateInfo(@Url url: String = HostConfig.apisHost + "/hxtv/upgrade/getUpgrade", @Body body: RequestBody):
            Call<Response>

    /**
     * 版本说明
     *
     * @param url String
     * @return Call<Response>
     */
    @GET
    fun getUpdateAbout(@Url url: String): Call<Response>

    /**
     * 视频角标
     *
     * @param videoIds String
     * @return Call<Response>
     */
    @FormUrlEncoded
    @POST
    fun getMovieTagListRequest(
        @Url url: String = HostConfig.apisHost + "/hxtv/video/getTag",
        @Field("vids") videoIds: String
    ): Call<Response>

    /**
     * 广告池
     * @return Call<Response>
     */
    @GET
    fun getPasterListRequest(@Url url: String =  HostConfig.apisHost + "/hxtv/preroll/getPool"): Call<Response>

    /**
     * 获取默认播放设置
     * @param url String
     * @return Call<Response>
     */
    @GET
    fun getDefaultSettingRequest(@Url url: String = HostConfig.resolveHost() + "/tv/tv_player_definition.json"): Call<Response>

    /**
     * 获取升级市场
     * @return Call<Response>
     */
    @GET
    fun getUpgradeMarketRequest(@Url url: String = HostConfig.resolveHost() + "/tv/tv_upgrade_market.json"): Call<Response>


    /**
     * 获取global参数
     * @return Call<Response>
     */
    @GET
    fun getGlobalRequest(@Url url: String = HostConfig.resolveHost() + "/hxtv/plist/3.1/plist_TV.json"): Call<Response>

}
