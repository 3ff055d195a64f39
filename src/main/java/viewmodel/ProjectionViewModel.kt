package viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import org.json.JSONObject

/**
 * What a sender cast to the projection screen: a plain URL to play, or a title (vid, vtype,
 * episode) with the sender's session, which goes into the cast authorisation and the BI reports.
 */
class ProjectionViewModel : ViewModel() {
    var localUrl = ""
    var vid = ""
    var vtype = ""
    var epId = ""
    var epRight = false
    var sourceType = ""
    var accessToken = ""
    var userToken = ""
    var deviceId = ""
    var channelId = ""
    var source = ""
    var version = ""
    var platform = ""
    var uid = ""
    var isVip = "0"
    var customParam: Map<String, Any> = HashMap()
    var extraParams: Map<*, *> = HashMap<String, Any>()

    /**
     * Reports are sent for a cast title only: a plain URL has no title to report on.
     */
    var isReportEnabled = false

    /**
     * The cast URI is a JSON object naming the title and the session; anything else is a URL to
     * play as it is.
     */
    fun setCast(currentURI: String) {
        if (!currentURI.trim().startsWith("{")) {
            localUrl = currentURI
            return
        }
        val cast = JSONObject(currentURI)
        vid = cast.optString("vid")
        vtype = cast.optString("vtype")
        epId = cast.optString("epId")
        epRight = cast.optBoolean("epRight")
        sourceType = cast.optString("sourceType")
        accessToken = cast.optString("accessToken")
        userToken = cast.optString("userToken")
        deviceId = cast.optString("deviceId")
        channelId = cast.optString("channelId")
        source = cast.optString("source")
        version = cast.optString("version")
        platform = cast.optString("platform")
        uid = cast.optString("uid")
        isVip = cast.optString("isVip", "0")
        customParam = toMap(cast.optJSONObject("customParam"))
        extraParams = toMap(cast.optJSONObject("extraParams"))
        isReportEnabled = !TextUtils.isEmpty(vid)
    }

    private fun toMap(json: JSONObject?): Map<String, Any> {
        val map = HashMap<String, Any>()
        json?.keys()?.forEach { map[it] = json.get(it) }
        return map
    }
}
