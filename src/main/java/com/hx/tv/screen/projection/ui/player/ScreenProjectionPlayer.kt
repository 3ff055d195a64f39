/*
 * A MoviePlayer for projection that turns a MovieInfo into the play list and picks the start index
 * from currentPlayId. It also builds the JSON auth and extra-info strings, and lets callers hook
 * into pause. The extra-info session values come from a ProjectionViewModel, found by walking the
 * constructor context up to an AppCompatActivity.
 */
package com.hx.tv.screen.projection.ui.player

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.hx.tv.common.AppSettings
import com.hx.tv.common.BaseApplication
import com.hx.tv.common.HostConfig
import com.hx.tv.common.util.GLog
import com.hx.tv.player.MediaItem
import com.hx.tv.player.MovieInfo
import com.hx.tv.player.MoviePlayer
import org.json.JSONException
import org.json.JSONObject
import viewmodel.ProjectionViewModel

internal class ScreenProjectionPlayer(context: Context) : MoviePlayer() {

    /**
     * The model is resolved once, under a lock, on first access. It stays null when no
     * AppCompatActivity can be reached, and buildExtInfo then writes an empty accessToken and
     * drops its other model keys.
     */
    val model by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createModel(context)
    }

    private var pauseCallback: (() -> Unit)? = null

    /**
     * Looks up the shared view model of the hosting activity, unwrapping context wrappers.
     */
    private fun createModel(context: Context): ProjectionViewModel? {
        if (context is AppCompatActivity) {
            // A keyed get returns the instance scoped to the activity, so every lookup with this
            // key in the same activity shares one model.
            return ViewModelProvider(context).get("ScreenProjection", ProjectionViewModel::class.java)
        }
        if (context is ContextWrapper) {
            return createModel(context.baseContext)
        }
        return null
    }

    /**
     * A null argument leaves its key out. For example, vid 10, vtype 5 and ep_id 7 give
     * {"vid":"10","vtype":"5","epid":"7"}.
     */
    override fun buildAuthParams(vid: String?, vtype: String?, ep_id: String?): String {
        val `object` = JSONObject()
        try {
            `object`.put("vid", vid)
            `object`.put("vtype", vtype)
            `object`.put("epid", ep_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return `object`.toString()
    }

    override fun loadMovieInfo(movieInfo: MovieInfo?): Int {
        // The list is rebuilt from scratch, and the returned index points into it, or is 0 when no
        // item matches currentPlayId.
        mediaItems.clear()
        this.movieInfo = movieInfo
        if (this.movieInfo?.checkMovie != null) {
            // An existing play id wins and is written into checkMovie; otherwise the movie's
            // cur_epid becomes the play id.
            if (!TextUtils.isEmpty(currentPlayId)) {
                this.movieInfo.checkMovie.cur_epid = currentPlayId
            } else {
                currentPlayId = this.movieInfo.checkMovie.cur_epid
            }
        }
        var index = 0
        if (movieInfo != null) {
            // Types 1 and 3 give one item keyed by vid, type 5 gives one item per episode, type 12
            // gives one per trailer, and any other type gives none.
            when (movieInfo.vtype) {
                "1", "3" -> {
                    val item = MediaItem(movieInfo.vid, movieInfo.vid, movieInfo.vtype, movieInfo)
                    mediaItems.add(item)
                    movieInfo.isSelect = true
                }
                "5" -> {
                    // An epRight of 1 selects the VIP episode list.
                    val epVipList =
                        if (this.movieInfo.epRight == 1) movieInfo.ep_vip_list else movieInfo.ep_list
                    epVipList.forEach { info ->
                        info.zpSkStatus = movieInfo.zpSkStatus
                        info.zpSkDuration = movieInfo.zpSkDuration
                        // Only the first pass can fill an empty play id, defaulting it to the
                        // first episode, so an empty list leaves it empty.
                        if (TextUtils.isEmpty(currentPlayId)) {
                            currentPlayId = epVipList[0].ep_part_id
                        }
                        info.isSelect = info.ep_part_id == currentPlayId
                        GLog.infoDetail("index:0 ep_part_id:" + info.ep_part_id + " currentPlayId:" + currentPlayId)
                        val item =
                            MediaItem(movieInfo.vid, info.ep_part_id, movieInfo.vtype, info)
                        mediaItems.add(item)
                    }
                }
                "12" -> {
                    movieInfo.trailer.list.forEach { trailer ->
                        if (TextUtils.isEmpty(currentPlayId)) {
                            // Trailers use their own vid as the play id, so an empty play id
                            // defaults to the first trailer's vid.
                            currentPlayId = movieInfo.trailer.list[0].vid
                        }
                        GLog.infoDetail("index:0 trailer:" + trailer.vid + " currentPlayId:" + currentPlayId)
                        trailer.isSelect = trailer.vid == currentPlayId
                        //怪异 vid == playId
                        val item =
                            MediaItem(movieInfo.vid, trailer.vid, movieInfo.vtype, trailer)
                        mediaItems.add(item)
                    }
                }
                else -> {}
            }
        }
        addTidbits(movieInfo)
        for (i in mediaItems.indices) {
            // The last matching item wins, and currentIndex follows it only when it is already
            // above 0. For example, currentIndex 0 with a match at 3 returns 3 but leaves
            // currentIndex at 0.
            if (mediaItems[i].playId == currentPlayId) {
                if (currentIndex > 0) {
                    currentIndex = i
                }
                index = i
            }
        }
        GLog.infoDetail("return index:$index")
        return index
    }

    fun getPauseCallback(): (() -> Unit)? {
        return pauseCallback
    }

    fun setPauseCallback(pauseCallback: (() -> Unit)?) {
        this.pauseCallback = pauseCallback
    }

    override fun pause() {
        // The callback runs before playback actually pauses.
        pauseCallback?.invoke()
        pausePlayback()
    }

    override fun buildExtInfo(useSK: String?): String {
        val jsonObject = JSONObject()
        try {
            // Only accessToken falls back to an empty string; the other model fields are dropped,
            // because JSONObject.put with a null value removes the key.
            jsonObject.put("accessToken", model?.accessToken ?: "")
            jsonObject.put("deviceId", model?.deviceId)
            jsonObject.put("channelId", model?.channelId)
            jsonObject.put("source", model?.source)
            jsonObject.put("version", model?.version)
            jsonObject.put("platform", model?.platform)

            val flavourHost: String =
                if (HostConfig.isOperatorBuild()) "online" else "qa"
            jsonObject.put("host", flavourHost)

            var logoPath: String = HostConfig.playerHost + "/tvimg/logotv::.png"
            // A CIBN flavour server swaps in the CIBN logo path, while the otttv choice below
            // reads the brand from AppSettings instead.
            if ("CIBN" == (context.applicationContext as BaseApplication).getFlavourServer()) {
                logoPath = HostConfig.playerHost + "/tvcibn/logotv::.png"
            }
            jsonObject.put("logoPath", logoPath)
            jsonObject.put("slognPath", HostConfig.playerHost + "/tvimg/slogntv::.png")
            jsonObject.put("hostPath", HostConfig.apisHost)

            jsonObject.put("useSk", useSK)

            var otttv = "2"
            if ("CIBN" == AppSettings.getInstance().getServerBrand()) {
                otttv = "18"
            }
            jsonObject.put("otttv", otttv)

            jsonObject.put("isCast", true)

            val mapSize = model?.customParam?.size ?: 0
            // customParam is written only when the map has entries, and it is written as a nested
            // object.
            if (mapSize > 0) {
                model?.customParam?.let {
                    jsonObject.put("customParam", JSONObject(it))
                }
            }

        } catch (e: JSONException) {
            // A failed put keeps the keys added so far, so a partial object is still returned.
            e.printStackTrace()
        }
        GLog.infoDetail("getExtInfo:$jsonObject")
        return jsonObject.toString()
    }
}
