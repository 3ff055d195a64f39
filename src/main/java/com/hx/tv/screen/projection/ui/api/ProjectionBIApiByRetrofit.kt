/*
 * Builds the BI reporting requests for the projection screen: player events, page access, video
 * counts and error messages. Each builder copies fields from a report model into a HashMap of
 * strings. It then calls appendCommonParams, which overwrites keys it shares with the model
 * values, so the view model decides the final uid, isvip and hxut. The first three builders pass
 * the map to a VideoApi.CallDefaults send method. The error builder instead turns the map into a
 * query string and posts a JSON body. Every result is wrapped in AimeeApiDataSourceByRetrofit as a
 * BusinessRequest.
 */
package com.hx.tv.screen.projection.ui.api

import android.text.TextUtils
import com.hx.tv.api.PlayerApiClient
import com.hx.tv.api.VideoApi
import com.hx.tv.common.HostConfig
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.model.PageQuameRia
import com.hx.tv.common.model.PlayerQuameRia
import com.hx.tv.common.model.VideoCountQuameRia
import com.hx.tv.common.retrofit.AimeeApiDataSourceByRetrofit
import account.AccountCenter
import app.business.BusinessRequest
import viewmodel.ProjectionViewModel
import java.net.URLEncoder
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.RequestBody

class ProjectionBIApiByRetrofit {

    /**
     * Reports one player event; time is sent as viewlen, and body.ps decides which extra event
     * keys are added.
     */
    fun buildPlayerReportApi(
        body: PlayerQuameRia,
        time: Long,
        model: ProjectionViewModel
    ): BusinessRequest {
        val params = HashMap<String, String>()
        params["uid"] = "${body.uid}"
        params["ud"] = "${body.ud}"
        params["uv"] = "${body.uv}"
        params["env"] = "${body.env}"
        params["isvip"] = body.isvip
        params["pf"] = "8"
        params["ts"] = "${body.ts}"
        params["fid"] = body.fid
        params["epid"] = body.epId
        params["mid"] = body.mid
        params["vid"] = body.vid
        params["vt"] = body.vt
        params["vtype"] = body.vtype
        params["stype"] = body.stype
        params["atype"] = body.atype
        params["viewlen"] = "$time"
        params["overread"] = "${body.overread}"
        params["link_type"] = body.link_type
        params["play_type"] = body.play_type
        params["ps"] = "${body.ps}"
        params["quality"] = "${body.quality}"
        params["up"] = "${body.up}"
        params["rid"] = body.rid

        // The token set here only lasts until appendCommonParams replaces hxut with
        // model.userToken, so the final value always comes from the model.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            params["hxut"] = AccountCenter.getInstance().account.accessToken
        }

        // ps 2: start, 8: buffering, 7: error
        if (body.ps == 2) {
            // Only one branch runs: for example ps 8 adds buffer and buffer_time, while a ps value
            // other than 2, 8 or 7 adds no event key.
            params["start"] = "${body.start}"
        } else if (body.ps == 8) {
            params["buffer"] = "${body.buffer}"
            params["buffer_time"] = "${body.buffer_time}"
        } else if (body.ps == 7) {
            // An error event with a null or empty message is still sent, just without error_msg.
            if (!body.errorMsg.isNullOrEmpty()) {
                params["error_msg"] = body.errorMsg!!
            }
        }
        appendCommonParams(params, model)
        return AimeeApiDataSourceByRetrofit(
            VideoApi.CallDefaults.sendBILOGRequest(PlayerApiClient.getPlayerApi(), null, params, 1, null), false, null, Any::class.java
        )
    }

    /**
     * The !! reads throw NullPointerException if ud, uv, env, uid, isvip or atype is null, before
     * any request is built.
     */
    fun buildPageReportApi(body: PageQuameRia, model: ProjectionViewModel): BusinessRequest {
        val params = HashMap<String, String>()
        params["ud"] = body.ud!!
        params["uv"] = body.uv!!
        params["env"] = body.env!!
        params["uid"] = body.uid!!
        params["isvip"] = body.isvip!!
        params["ts"] = "${body.ts}"
        params["atype"] = body.atype!!
        params["land"] = "${body.land}"
        // The video keys are only added when atype is exactly "v"; TextUtils.equals returns false
        // for a null atype instead of throwing.
        if (TextUtils.equals(body.atype, "v")) {
            params["from"] = PlayerApiClient.mapFromCode("${body.from}")
            // The check uses the raw from value, not the code returned by mapFromCode, so the
            // from_* source keys appear only for "mir" or "cim".
            if (TextUtils.equals(body.from, "mir") || TextUtils.equals(body.from, "cim")) {
                params["from_stype"] = "${body.from_stype}"
                params["from_vtype"] = "${body.from_vtype}"
                params["from_mid"] = "${body.from_mid}"
                params["from_vid"] = "${body.from_vid}"
                params["from_fid"] = "${body.from_fid}"
                params["from_epid"] = "${body.from_epid}"
            }
            params["pf"] = "8"
            params["link_type"] = "${body.link_type}"
            params["play_type"] = "${body.play_type}"
            params["stype"] = "${body.stype}"
            params["mid"] = "${body.mid}"
            params["vid"] = "${body.vid}"
            params["fid"] = "${body.fid}"
            params["epid"] = "${body.epid}"
        }

        appendCommonParams(params, model)

        return AimeeApiDataSourceByRetrofit(
            VideoApi.CallDefaults.sendBIPageAccessRequest(PlayerApiClient.getPlayerApi(), null, params, 1, null), false, null, Any::class.java
        )
    }

    /**
     * Most fields must be non-null because of !!. ispaid and trade_no fall back to "0" when null,
     * and player and ori_player are left out when null or empty.
     */
    fun buildVideoCountReportApi(
        body: VideoCountQuameRia,
        model: ProjectionViewModel
    ): BusinessRequest {
        val params = HashMap<String, String>()
        params["ud"] = body.ud!!
        params["uv"] = body.uv!!
        params["env"] = body.env!!
        params["quality"] = body.rate!!
        params["stype"] = body.stype!!
        params["uid"] = body.uid!!
        params["atype"] = body.aType!!
        params["isvip"] = "${body.isvip}"
        params["link_type"] = body.link_type!!
        params["play_type"] = body.play_type!!
        params["limit_type"] = body.limit_type!!
        params["vtype"] = body.vType!!
        params["vid"] = body.vid!!
        params["mid"] = body.mid!!
        params["fid"] = body.fid!!
        params["epid"] = body.epid!!
        params["domain"] = body.domain!!
        params["share"] = body.share!!
        params["ts"] = "${body.ts}"
        params["ispaid"] = body.ispaid ?: "0"
        params["trade_no"] = if (body.trade_no == null) "0" else body.trade_no!!
        if (body.player.isNullOrEmpty().not()) {
            params["player"] = body.player!!
        }
        if (body.ori_player.isNullOrEmpty().not()) {
            params["ori_player"] = body.ori_player!!
        }
        appendCommonParams(params, model)
        return AimeeApiDataSourceByRetrofit(
            VideoApi.CallDefaults.sendBIPlayerCountRequest(PlayerApiClient.getPlayerApi(), null, params, 1, null), false, null, Any::class.java
        )
    }

    /**
     * Sends fixed etype "p" and ecode "ts". The error text goes in the POST body, not the query
     * string.
     */
    fun buildErrorMsgReportApi(
        body: PlayerQuameRia,
        errorMsg: String,
        model: ProjectionViewModel
    ): BusinessRequest {
        val params = HashMap<String, String>()
        params["uid"] = "${body.uid}"
        params["ud"] = "${body.ud}"
        params["uv"] = "${body.uv}"
        params["env"] = "${body.env}"
        params["isvip"] = body.isvip
        params["pf"] = "8"
        params["ts"] = "${body.ts}"
        params["etype"] = "p"
        params["epid"] = body.epId
        params["mid"] = body.mid
        params["vid"] = body.vid
        params["vtype"] = body.vtype
        params["stype"] = body.stype
        params["atype"] = body.atype
        params["ecode"] = "ts"

        appendCommonParams(params, model)

        // Keys follow HashMap iteration order, not insertion order. Keys and values are
        // URL-encoded before being appended.
        val stringBuilder = StringBuilder(HostConfig.apiHost + "/videocount/errormsg" + "?")
        for (key in params.keys) {
            stringBuilder.append(URLEncoder.encode(key, "UTF-8"))
            stringBuilder.append("=")
            stringBuilder.append(URLEncoder.encode(params[key].toString(), "UTF-8"))
            stringBuilder.append("&")
        }
        // Drops the trailing '&'; the map always has entries by this point, so the last character
        // is always '&'.
        stringBuilder.deleteCharAt(stringBuilder.length - 1)

        var msgJsonStr = ""
        try {
            // The message is URL-encoded before it is placed in the JSON, so quotes and other
            // special characters arrive percent-encoded. If encoding throws, an empty emsg is sent
            // instead.
            msgJsonStr = """{"emsg":"${URLEncoder.encode(errorMsg, "UTF-8")}"}"""
        } catch (e: Exception) {
            e.printStackTrace()
            msgJsonStr = """{"emsg":""}"""
        }
        return AimeeApiDataSourceByRetrofit(
            PlayerApiClient.getPlayerApi()
                .postBody(
                    stringBuilder.toString(),
                    RequestBody.create(MediaType.parse("text/plain"), msgJsonStr)
                ), false, null, Any::class.java
        )
    }

    /**
     * Mutates and returns the same map. Later puts replace earlier ones: if the body gave isvip
     * "1" and model.isVip is "0", the request sends "0". extraParams go in last, so they can
     * override any key, including these common ones.
     */
    private fun appendCommonParams(
        params: HashMap<String, String>,
        model: ProjectionViewModel
    ): HashMap<String, String> {
        params["platform"] = model.platform
        params["isvip"] = model.isVip
        params["version"] = model.version
        params["hxut"] = model.userToken
        params["channelId"] = model.channelId
        params["source"] = model.source
        params["uid"] = model.uid
        params["deviceId"] = model.deviceId
        if (model.extraParams.size > 0) {
            model.extraParams.forEach {
                // only entries with String keys are forwarded
                if (it.key is String) {
                    // Values that are not Strings are sent as their toString() form, for example
                    // an Int 3 becomes "3".
                    params[it.key as String] = if (it.value is String) it.value as String else it.value.toString()
                }
            }
        }
        return params
    }

    companion object {

        @JvmStatic
        val mInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ProjectionBIApiByRetrofit()
        }
    }
}
