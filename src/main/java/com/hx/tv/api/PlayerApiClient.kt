/*
 * Builds request objects for a video player backend: analytics reports for playback, page visits
 * and play counts, an error report, and lookups for movie checks, episode lists and rights,
 * ratings, play info and clip lists. Each method puts together a parameter map or a URL, gets a
 * Retrofit call from one shared VideoApi proxy, and wraps it in AimeeApiDataSourceByRetrofit with
 * the class the response is parsed into. The proxy is created lazily on the first getPlayerApi
 * call, so RetrofitClient must be configured before any method here is used.
 */
package com.hx.tv.api

import android.text.TextUtils
import com.hx.tv.bean.EpRightBean
import com.hx.tv.bean.RatingBean
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.model.PageQuameRia
import com.hx.tv.common.model.PlayerQuameRia
import com.hx.tv.common.model.VideoCountQuameRia
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import com.hx.tv.common.retrofit.RetrofitClient
import com.hx.tv.player.MovieInfo
import com.hx.tv.player.ShortZMovie
import com.hx.tv.player.Vclips
import account.AccountCenter
import app.business.BusinessRequest
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.RequestBody
import java.net.URLEncoder

/**
 * The private constructor keeps other code from creating instances, so callers use the companion's
 * instance field.
 */
class PlayerApiClient private constructor() {

    /**
     * Sends the same base fields for every playback event, then adds fields chosen by ps. A value
     * of 2 adds start, 8 adds buffer and buffer_time, and 7 adds error_msg. Any other ps adds
     * nothing extra. Nullable text fields fall back to an empty string.
     */
    fun buildPlayerReport(playerQuameRia: PlayerQuameRia, viewLen: Long): BusinessRequest {
        val params = HashMap<String, String>()
        params["uid"] = "" + playerQuameRia.uid
        params["ud"] = "" + playerQuameRia.ud
        params["uv"] = "" + playerQuameRia.uv
        params["env"] = "" + playerQuameRia.env
        params["isvip"] = playerQuameRia.isvip
        // The platform code is fixed at "8" here and in the other reports that set pf.
        params["pf"] = "8"

        params["ts"] = "" + playerQuameRia.ts
        params["fid"] = playerQuameRia.fid?:""
        params["epid"] = playerQuameRia.epId?:""
        params["mid"] = playerQuameRia.mid?:""
        params["vid"] = playerQuameRia.vid?:""
        params["vt"] = playerQuameRia.vt?:""

        params["vtype"] = playerQuameRia.vtype?:""
        params["stype"] = playerQuameRia.stype?:""
        params["atype"] = playerQuameRia.atype?:""

        params["viewlen"] = "" + viewLen
        params["overread"] = "" + playerQuameRia.overread
        params["link_type"] = playerQuameRia.link_type
        params["play_type"] = playerQuameRia.play_type
        params["ps"] = "" + playerQuameRia.ps
        params["quality"] = "" + playerQuameRia.quality
        params["up"] = "" + playerQuameRia.up

        params["rid"] = playerQuameRia.rid ?: ""

        // The access token is sent only for a logged-in user, and a null token becomes an empty
        // string.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            val auth = AccountCenter.getInstance().getAccount()
            params["hxut"] = auth.getAccessToken() ?: ""
        }

        if (playerQuameRia.ps == 2) {
            //播放动作
            params["start"] = "" + playerQuameRia.start
        }else if (playerQuameRia.ps == 8) {
            //播放心跳
            params["buffer"] = "" + playerQuameRia.buffer
            params["buffer_time"] = "" + playerQuameRia.buffer_time
        }else if (playerQuameRia.ps == 7) {
            //播放失败
            if (playerQuameRia.errorMsg !=null && "" != playerQuameRia.errorMsg) {
                params["error_msg"] = playerQuameRia.errorMsg
            }
        }

        // The response is parsed as Any, so the caller learns only whether the report went
        // through.
        var call = VideoApi.CallDefaults.sendBILOGRequest(getPlayerApi(), null, params, 1, null)
       return  AimeeApiDataSourceByRetrofit(call, clazz = Any::class.java)
    }

    /**
     * The base fields are always sent. Source, entrance and content fields are added only when
     * atype is exactly "v". Any other atype sends only the base fields.
     */
    fun buildPageReport(pageQuameRia: PageQuameRia): BusinessRequest {
        val params = HashMap<String, String>()

        params["ud"] = pageQuameRia.ud
        params["uv"] = pageQuameRia.uv

        params["env"] = pageQuameRia.env
        params["uid"] = pageQuameRia.uid

        params["isvip"] = pageQuameRia.isvip

        params["ts"] = "" + pageQuameRia.ts

        params["atype"] = pageQuameRia.atype

        params["land"] = "" + pageQuameRia.land

        if (TextUtils.equals(pageQuameRia.atype, "v")) {
            // The raw source is turned into a short code. For example, "Page_Query" becomes "s"
            // and "DetailRecommend" becomes "mir". An unrecognised value is sent unchanged.
            params["from"] =mapFromCode(""+pageQuameRia.from)
            params["entrance"] = pageQuameRia.entrance
            // This checks the result of mapFromCode, so the from_* fields
            // are added only when the source maps to "mir" or "cim".
            if (TextUtils.equals(params["from"], "mir")
                    || TextUtils.equals(params["from"], "cim")) {
                params["from_stype"] = "" + pageQuameRia.from_stype
                params["from_vtype"] = "" + pageQuameRia.from_vtype
                params["from_mid"] = "" + pageQuameRia.from_mid
                params["from_vid"] = "" + pageQuameRia.from_vid
                params["from_fid"] = "" + pageQuameRia.from_fid
                params["from_epid"] = "" + pageQuameRia.from_epid
            }

            params["pf"] = "8"
            params["link_type"] = "" + pageQuameRia.link_type
            params["play_type"] = "" + pageQuameRia.play_type
            params["stype"] = "" + pageQuameRia.stype

            params["mid"] = "" + pageQuameRia.mid
            params["vid"] = "" + pageQuameRia.vid
            params["fid"] = "" + pageQuameRia.fid
            params["epid"] = "" + pageQuameRia.epid

        }

        var call = VideoApi.CallDefaults.sendBIPageAccessRequest(getPlayerApi(), null, params, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, clazz = Any::class.java)
    }

    /**
     * The count report sends quality taken from the rate field. Both atype and vtype are filled
     * from camel-case properties.
     */
    fun buildVideoCountReport(countQuameRia: VideoCountQuameRia):BusinessRequest {
        val params = HashMap<String, String>()

        params["ud"] = countQuameRia.ud
        params["uv"] = countQuameRia.uv
        params["env"] = countQuameRia.env
        params["quality"] = countQuameRia.rate
        params["stype"] = countQuameRia.stype
        params["uid"] = countQuameRia.uid
        params["atype"] = countQuameRia.aType
        params["isvip"] = "" + countQuameRia.isvip

        params["link_type"] = countQuameRia.link_type
        params["play_type"] = countQuameRia.play_type
        params["limit_type"] = countQuameRia.limit_type

        params["vtype"] = countQuameRia.vType
        params["vid"] = countQuameRia.vid
        params["mid"] = countQuameRia.mid
        params["fid"] = countQuameRia.fid
        params["epid"] = countQuameRia.epid
        params["domain"] = countQuameRia.domain
        params["share"] = countQuameRia.share

        params["ts"] = "" + countQuameRia.ts
        //ispaid:是否已付费，为空时传0
        params["ispaid"]= countQuameRia.ispaid?:"0"

        // Like ispaid, a missing trade number is sent as "0" instead of being left out.
        params["trade_no"]= countQuameRia.trade_no?:"0"
        // The player and ori_player keys are left out entirely when the value is null or empty.
        // They are never sent as blanks.
        if (countQuameRia.player?.isNotEmpty()==true) {
            params["player"] = countQuameRia.player.toString()
        }
        if (countQuameRia.ori_player?.isNotEmpty()==true) {
            params["ori_player"] = countQuameRia.ori_player.toString()
        }
        val call = VideoApi.CallDefaults.sendBIPlayerCountRequest(getPlayerApi(), null, params, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, clazz = Any::class.java)
    }

    /**
     * The extra argument may be null and is passed straight to the check request. The response is
     * parsed as MovieInfo.CheckMovie.
     */
    fun getMovieCheck(vId: String, vType: String, extra: String?):BusinessRequest{
        val call = VideoApi.CallDefaults.getCheckRequest(getPlayerApi(), null, vId, vType, extra, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, clazz = MovieInfo.CheckMovie::class.java)
    }

    fun getMovieInfo(vId: String, vType: String):BusinessRequest{
        val call = VideoApi.CallDefaults.getDynamicEpList(getPlayerApi(), null, vId, vType, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, clazz = MovieInfo::class.java)
    }

    /**
     * Only the video id is supplied. The other request arguments are passed as null.
     */
    fun getEpRight(vId: String):BusinessRequest{
        val call = VideoApi.CallDefaults.getEpRights(getPlayerApi(), null, vId, null, null, 0b1101, null)
        return AimeeApiDataSourceByRetrofit(call, clazz = EpRightBean::class.java)
    }

    fun getShortZMoviesByTag(fId: String, tagId: String):BusinessRequest{
        val call  = VideoApi.CallDefaults.getMayBeRequest(getPlayerApi(), null, fId, tagId, 1, null)
        return AimeeApiDataSourceByRetrofit(call, true, clazz = ShortZMovie::class.java)
    }

    fun getRating(vId: String, vType: String):BusinessRequest{
        val call = VideoApi.CallDefaults.getUserRating(getPlayerApi(), null, vId, vType, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, clazz = RatingBean::class.java)
    }

    /**
     * Unlike the other reports, this one builds its URL by hand. All metadata goes in the query
     * string, and the message goes in a separate text body. The etype value "p" and the ecode
     * value "ts" are fixed for every call.
     */
    fun sendErrorReport(playerQuameRia: PlayerQuameRia, errorMsg: String):BusinessRequest{
        val params: MutableMap<String, String> = HashMap()
        params["uid"] = "" + playerQuameRia.uid
        params["ud"] = "" + playerQuameRia.ud
        params["uv"] = "" + playerQuameRia.uv
        params["env"] = "" + playerQuameRia.env
        params["isvip"] = playerQuameRia.isvip
        params["pf"] = "8"

        params["ts"] = "" + playerQuameRia.ts

        params["etype"] = "p"
        params["epid"] = playerQuameRia.epId
        params["mid"] = playerQuameRia.mid
        params["vid"] = playerQuameRia.vid
        params["vtype"] = playerQuameRia.vtype
        params["stype"] = playerQuameRia.stype
        params["atype"] = playerQuameRia.atype
        params["ecode"] = "ts"

        // Query values are URL-encoded, and the order of the pairs follows HashMap iteration, so
        // it is not fixed.
        val url = "${HostConfig.apiHost}/videocount/errormsg?"
        val url_builder = StringBuilder(url)
        for (key in params.keys) {
            // Each value is URL-encoded in UTF-8. The keys are appended as they are.
            url_builder.append(key).append("=").append(URLEncoder.encode(params[key].toString(), "UTF-8")).append("&")
        }
        // This removes the trailing "&". The map always holds fourteen entries, so the last
        // character is always "&". A result looks like ".../videocount/errormsg?pf=8&etype=p".
        url_builder.deleteCharAt(url_builder.length - 1)

        var msg: String
        try {
            // The message is URL-encoded before it goes between the quotes. Because of this, a
            // quote or backslash in it cannot break the JSON string. For example, "bad \"x\""
            // becomes "bad+%22x%22".
            msg = "{\"emsg\":\"" + URLEncoder.encode(errorMsg, "UTF-8") + "\"}"
        } catch (e1: Exception) {
            e1.printStackTrace()
            // If encoding throws, an empty emsg is sent instead of aborting the report.
            msg = "{\"emsg\":\"\"}"
        }

        val requestBody =
                RequestBody.create(MediaType.parse("text/plain"), msg)
        // postBody receives the full URL, so HostConfig.apiHost decides the host for this report.
        val call = getPlayerApi().postBody(url_builder.toString(), requestBody)
        return  AimeeApiDataSourceByRetrofit(call, clazz = Any::class.java)
    }

    /**
     * The JSON path is picked from vType. "1" maps to movie, "12" to trailer, "3" to vclips and
     * "5" to ep14. Any other value falls back to the movie path. For example, vId "42" with vType
     * "12" gives "{apiHost}/hxtv/trailer/play_42.json". vId is inserted without encoding.
     */
    fun getPlayInfo(vId: String, vType: String):BusinessRequest{
        val url: String = when (vType) {
            "1" -> {
                "${HostConfig.apiHost}/hxtv/movie/play_$vId.json"
            }
            "12" -> {
                "${HostConfig.apiHost}/hxtv/trailer/play_$vId.json"
            }
            "3" -> {
                "${HostConfig.apiHost}/hxtv/vclips/play_$vId.json"
            }
            "5" -> {
                "${HostConfig.apiHost}/hxtv/ep14/play_$vId.json"
            }
            else -> {
                "${HostConfig.apiHost}/hxtv/movie/play_$vId.json"
            }
        }
        // The request is a plain GET on the built URL. It goes through getRequest rather than a
        // named endpoint.
        val call = getPlayerApi().getRequest(url)
        return  AimeeApiDataSourceByRetrofit(call, clazz = MovieInfo::class.java)
    }


    fun getVclips(vId: String, vType: String):BusinessRequest{
        val call = VideoApi.CallDefaults.getTidbitsListRequest(getPlayerApi(), null, vId, vType, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, clazz = Vclips::class.java)
    }

    /**
     * This group variant adds stype and group to the request that getVclips sends. It also passes
     * true to the wrapper, which getVclips does not.
     */
    fun getVclipsByGroup(vId: String, vType: String, stype: String, group: String):BusinessRequest{
        val call = VideoApi.CallDefaults.getTidbitsRequest(getPlayerApi(), null, vId, vType, stype, group, 1, null)
        return  AimeeApiDataSourceByRetrofit(call, true, clazz = Vclips::class.java)
    }

    /**
     * Short movies are fetched by fId alone. The result is parsed the same way as
     * getShortZMoviesByTag.
     */
    fun getShortZMovies(fId: String):BusinessRequest{
        val call  = VideoApi.CallDefaults.getZMovieRequest(getPlayerApi(), null, fId, 1, null)
        return AimeeApiDataSourceByRetrofit(call, true, clazz = ShortZMovie::class.java)
    }


    companion object {

        /**
         * The single shared instance is created when the companion is first loaded.
         */
        @JvmField
        val instance = PlayerApiClient()

        /**
         * The proxy is built once, under a lock, on first access. Every request method here gets
         * it through getPlayerApi.
         */
        private val videoApi: VideoApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitClient.getRetrofitClient().create(VideoApi::class.java)
        }

        @JvmStatic
        fun init() {
        }

        @JvmStatic
        fun getPlayerApi() = videoApi
        /**
         * Maps known source names to short report codes. The first five names are matched ignoring
         * case. The last three need an exact match, so "page_query" gives "s" but
         * "page_documentary" is returned unchanged. The checks run in order, and the first match
         * wins.
         */
        @JvmStatic
        fun mapFromCode(from:String):String{
            if ("Page_Query".equals(from,ignoreCase = true)){
                return "s"
            }

            if ("RecordActivity".equals(from,ignoreCase = true)){
                return "b"
            }

            if ("Page_Playroom".equals(from,ignoreCase = true)){
                return "m"
            }

            if ("DetailRecommend".equals(from,ignoreCase = true)){
                return "mir"
            }
            if ("pageName_history".equals(from,ignoreCase = true)){
                return "h"
            }
            // From here on, matching is case-sensitive. "PAGE_DOCUMENTARY" therefore falls through
            // to the final return.
            if ("Page_Documentary" == from){
                return "d"
            }

            if ("pageName_recommend" == from){
                return "r"
            }

            if ("PAGE_DOM_MOVIE" == from){
                return "cim"
            }

            // Any value that matches none of the names is returned as is. Only the "mir" and "cim"
            // results switch on the extra source fields in buildPageReport.
            return from
        }

    }

}
