/*
 * Turns a stream of view actions into UI events for a screen that switches between a rotating
 * image slideshow and video playback for the current movie. Each public transformer filters the
 * upstream to the action types it handles, reads or updates the shared PlayState, and maps every
 * action to a UiEventWithError. Some paths send new actions into MainPlay's menuSubject or
 * movieSubject, and these come back round as ShowImage or Idle. ShowMovie sets the current movie,
 * which playImageTransformer requires and Stop clears, and init must run before next-image
 * preloading has a subscriber.
 */
package com.hx.tv.screen.logic

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.fragment.app.Fragment
import com.hx.tv.common.AppSettings
import com.hx.tv.common.bean.ImageNeedShow
import com.hx.tv.common.model.Movie
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.view.MainPlay
import app.tv.AppConfig
import app.tv.DeviceLists
import screen.ui.UiEvent
import screen.ui.UiEventWithError
import androidx.annotation.MainThread
import app.action.ViewAction as MainIntent
import coil.target.Target
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import java.util.concurrent.TimeUnit
import app.util.DeviceUtils

/**
 * 一般逻辑与UI组件的交互，
 * 还有各个组件之间的交互有关
 *
 * */
class MainLogic(private val context: Context) {

    /**
     *
     * 功能： 管理播放的画面ID 以及 后台，中间过度画面的ID
     *
     * */
    class PlayState {
        /**
         * 现在播放的影片
         * */
        @Volatile
        var movie: Movie? = null

        /**
         * Set when PlayVideo asks for a new path, and cleared by the first matching StartVideo or
         * by a new ShowMovie; while true, a repeated PlayVideo yields NoChange instead of
         * ResumeVideo.
         */
        @Volatile
        var preparing = false

        /**
         * 暂停
         * */
        @Volatile
        var paused = false

        /**
         * 现在播放的图片URL
         * */
        @Volatile
        var nowPlayImageUrl: String? = null

        /**
         * 过度动画图片
         * */
        @Volatile
        var lastPlayImageUrl: String? = null
    }

    /**
     * Only read in this class; while true, playImageTransformer drops every PlayImage action.
     */
    @Volatile
    var isBusy: Boolean = false
    /**
     * One shared holder; its fields are volatile because debounce moves later steps onto RxJava's
     * computation scheduler and image load callbacks arrive separately.
     */
    private val playState = PlayState()
    /**
     * Key used with ScreenRoomFragment.visibleMap(); when its entry is true and an image is
     * already current, PlayImage actions are dropped.
     */
    var fragment: Fragment? = null
    /**
     * Disposed and replaced on each init call, so repeated calls leave a single preload
     * subscriber.
     */
    private var subscription: Disposable? = null
    /**
     * A PublishSubject keeps nothing, so URLs sent before init subscribes are lost.
     */
    private var urlSubject = PublishSubject.create<String>()
    /**
     * Maps an image URL, and its error URL, to the id of the movie that was current when its load
     * began, so a load that ends after the movie changed is not shown.
     */
    private val urlMovieIds = HashMap<String, String?>()

    companion object {
        // showImageTransformer checks this each time the current image is confirmed, and false
        // makes it emit Complete instead of ShowImageView.
        fun isSupportedDevice(): Boolean {
            // Returns true only when none of the three device lists matches and both settings are
            // on. The brand list holds model names and the model list product names (such as H770,
            // which MediaTypeSelector also compares with Build.PRODUCT).
            return !DeviceLists.getBrands().contains(Build.MODEL)
                    && !DeviceLists.getModels().contains(Build.PRODUCT)
                    && !DeviceLists.getVersionCodes().contains(AppConfig.sourceId)
                    && AppSettings.getInstance().isHomePlayVideo()
                    && AppConfig.loggingEnabled
        }
    }

    /**
     * Passes PlayImage with a non-empty list only while a movie is set, isBusy is false, and
     * either the fragment is not marked visible or no image is current yet. It then picks an
     * image, queues the next one for preloading and starts an asynchronous load. The result comes
     * back later as a ShowImage action through menuSubject, so the event emitted here is only
     * ResumeVideo or NoChange.
     */
    val playImageTransformer = ObservableTransformer<MainIntent, UiEventWithError> { upstream ->
        upstream.filter { viewAction: MainIntent ->
            when (viewAction) {
                is MainIntent.PlayImage -> viewAction.imageList.isNotEmpty()
                else -> false
            }
        }.filter { viewAction: MainIntent ->
            playState.movie != null
                    && !isBusy
                    && (ScreenRoomFragment.visibleMap()[fragment] != true
                    || playState.nowPlayImageUrl == null)
        }.map { viewAction: MainIntent ->
            if (viewAction is MainIntent.PlayImage) {
                // With 3 images and delayMillis 7, i is 1 and the next index is 2; with
                // delayMillis 8, i is 2 and the next index wraps to 0.
                var i = (viewAction.delayMillis % viewAction.imageList.size).toInt()
                val i2 = if (i + 1 == viewAction.imageList.size) {
                    0
                } else {
                    i + 1
                }
                // 预加载下一张图片
                urlSubject.onNext(viewAction.imageList[i2].url)
                // When paused, no image is loaded and ResumeVideo is emitted, but the next URL has
                // already been queued for preloading above.
                if (playState.paused) {
                    return@map UiEventWithError(null, UiEvent.ResumeVideo)
                } else {
                    val value = viewAction.imageList[i].url
                    val errorValue = viewAction.imageList[i].errorUrl
                    GLog.infoDetail("start play image:$value")
                    // Both URLs are tagged with the current movie id before loading, and the
                    // callbacks compare against this tag.
                    urlMovieIds[value] = movie?.id
                    urlMovieIds[errorValue] = movie?.id
                    ImageLoadHelper.loadImageWithSize(value,
                        null,
                        DeviceUtils.getScreenWidth(context),
                        DeviceUtils.getScreenHeight(context),
                        target = object : Target {
                            override fun onSuccess(result: Drawable) {
                                // The drawable is cached even when the movie has changed, and a
                                // later ShowImage("lastImage") reads it through imageState.
                                ImageLoadHelper.gifImageShow.drawable = result
                                ImageLoadHelper.gifImageShow.url = value
                                if (!playState.paused) {
                                    // ShowImage is sent only if the id recorded for this URL still
                                    // equals the current, non-null movie id.
                                    if (movie?.id == urlMovieIds[value]) {
                                        if (movie?.id != null) {
                                            MainPlay.menuSubject.onNext(MainIntent.ShowImage(value))
                                        }
                                    }
                                } else {
                                    // A load that ends while paused sends Idle, which
                                    // startPlayVideo turns into ResumeVideo.
                                    MainPlay.movieSubject.onNext(MainIntent.Idle)
                                }
                            }

                            override fun onError(errorDrawable: Drawable?) {
                                if (!playState.paused) {
                                    // Only the url of gifImageShow changes, so its drawable stays
                                    // whatever an earlier load left there.
                                    ImageLoadHelper.gifImageShow.url = errorValue
                                    if (movie?.id != null && movie?.id == urlMovieIds[errorValue]) {
                                        MainPlay.menuSubject
                                            .onNext(MainIntent.ShowImage(errorValue))
                                    }
                                } else {
                                    MainPlay.movieSubject.onNext(MainIntent.Idle)
                                }
                            }

                            // No placeholder is applied while loading.
                            @MainThread
                            override fun onStart(placeholder: Drawable?) {
                            }
                        })
                    // Display happens later through menuSubject, so nothing changes here.
                    return@map UiEventWithError(null, UiEvent.NoChange)
                }
            } else {
                // The first filter admits only PlayImage, so this branch exists for the type
                // check.
                return@map UiEventWithError(
                    Exception("showMovie is not movie."),
                    UiEvent.Error
                )
            }
        }
    }

    /**
     * Handles PlayVideo, Pause and StartVideo. PlayVideo with a new, non-empty URL marks preparing
     * and emits PlayVideo, and StartVideo reports which path the player started. Pause always maps
     * to ResumeVideo.
     */
    val videoTransformer = ObservableTransformer<MainIntent, UiEventWithError> { upstream ->
        upstream.filter { viewAction: MainIntent ->
            when (viewAction) {
                is MainIntent.PlayVideo,
                is MainIntent.Pause,
                is MainIntent.StartVideo,
                -> true
                else -> false
            }
        }.doOnNext { viewAction->
            GLog.infoDetail("video do onNext:$viewAction")
        }.map { viewAction: MainIntent ->
            if (viewAction is MainIntent.PlayVideo) {
                val value = viewAction.movie.videourl
                // A URL equal to the player's path, or an empty one, falls through to the
                // preparing check below.
                if (viewAction.playerRef.videoPath != value) {
                    if (!value.isNullOrEmpty()) {
                        playState.preparing = true
                        val player = viewAction.playerRef
                        GLog.infoDetail("release the mediaPlay")
                        // With the path cleared, a repeated PlayVideo for the same URL also
                        // differs and takes this branch again until something sets the path.
                        player.videoPath = ""
                        return@map UiEventWithError(null, UiEvent.PlayVideo(value))
                    }
                }
                if (playState.preparing) {
                    GLog.infoDetail("isPreParing:${viewAction.playerRef.videoPath}")
                    return@map UiEventWithError(null, UiEvent.NoChange)
                } else {
                    return@map UiEventWithError(null, UiEvent.ResumeVideo)
                }
            } else if (viewAction is MainIntent.Pause) {
                return@map UiEventWithError(null, UiEvent.ResumeVideo)
            } else if (viewAction is MainIntent.StartVideo) {
                // With no current video URL, StartVideo changes nothing.
                if (playState.movie?.videourl == null) {
                    return@map UiEventWithError(null, UiEvent.NoChange)
                }
                // The first report of the current movie's path clears preparing and sets paused. A
                // later report while paused sends Idle, which startPlayVideoTransformer turns into
                // ResumeVideo.
                if (viewAction.pathValue == playState.movie?.videourl) {
                    if (playState.paused) {
                        MainPlay.movieSubject.onNext(MainIntent.Idle)
                    } else {
                        playState.preparing = false
                        playState.paused = true
                    }
                }
                return@map UiEventWithError(null, UiEvent.NoChange)
            } else {
                // Reached only by a type outside the filter; the action's text goes into the
                // error.
                val sb = StringBuilder()
                sb.append("video type is error:")
                sb.append(viewAction)
                val value = sb.toString()
                return@map UiEventWithError(
                    java.lang.Exception(value),
                    UiEvent.Error
                )
            }
        }
    }

    /**
     * Stop clears the current movie but leaves image URLs and urlMovieIds, so playImageTransformer
     * drops PlayImage until the next ShowMovie.
     */
    val showStateTransformer = ObservableTransformer<MainIntent, UiEventWithError> { upstream ->
        upstream.filter {
            when (it) {
                is MainIntent.Stop -> true
                else -> false
            }
        }.map {
            when (it) {
                is MainIntent.Stop -> {
                    playState.movie = null
                    return@map UiEventWithError(
                        null, UiEvent.StopAll
                    )
                }
                else -> {
                    return@map UiEventWithError(null, UiEvent.NoChange)
                }
            }
        }
    }

    /**
     * A holder with a drawable becomes the current image and yields ShowFirstImage. A holder
     * without one clears the current URL, and a null holder leaves state untouched; both give
     * NoChange.
     */
    private fun imageState(show: ImageNeedShow?): UiEventWithError {
        if (show != null) {
            val drawable = show.drawable
            if (drawable != null) {
                playState.nowPlayImageUrl = show.url
                return UiEventWithError(
                    null,
                    UiEvent.ShowFirstImage(drawable)
                )
            }
            playState.nowPlayImageUrl = null
        }
        return UiEventWithError(
            null,
            UiEvent.NoChange
        )
    }

    /**
     * Keywords pick a cached holder from ImageLoadHelper. A URL equal to the current image means
     * it is already shown, and the result is ShowImageView or Complete. Any other URL becomes
     * current; it emits ShowImage unless it equals lastPlayImageUrl, the transition image, which
     * is promoted silently.
     */
    val showImageTransformer = ObservableTransformer<MainIntent, UiEventWithError> { upstream ->
        upstream.filter {
            return@filter when (it) {
                is MainIntent.ShowImage -> true
                else -> false
            }
        }.map {
            when (it) {
                is MainIntent.ShowImage -> {
                    // The action itself is changed, so an empty url is compared below as the
                    // movie's vid, or as the fixed string when vid is null.
                    if(it.url == ""){
                        it.url = playState.movie?.vid ?: "-11-1-"
                    }
                    GLog.error("it.url:${it.url} module.nowPlayImageUrl:${playState.nowPlayImageUrl}" +
                            "  module.lastPlayImageUrl:${playState.lastPlayImageUrl}")
                    if (it.url == "playroom") {
                        return@map imageState(ImageLoadHelper.bigImageShow)
                    } else if (it.url == "documentary") {
                        return@map imageState(ImageLoadHelper.imageShow)
                    } else if (it.url == "lastImage") {
                        return@map imageState(ImageLoadHelper.gifImageShow)
                    } else if (it.url == playState.nowPlayImageUrl) {
                        // True when the movie has no videourl, pic2 or pic3; for example, a movie
                        // with only pic2 on a supported device gets ShowImageView.
                        val video =
                            playState.movie?.videourl.isNullOrEmpty()
                                    && playState.movie?.pic2.isNullOrEmpty()
                                    && playState.movie?.pic3.isNullOrEmpty()
                        if (!video && isSupportedDevice()) {
                            return@map UiEventWithError(
                                null,
                                UiEvent.ShowImageView
                            )
                        } else {
                            return@map UiEventWithError(
                                null,
                                UiEvent.Complete
                            )
                        }
                    } else if (it.url != playState.lastPlayImageUrl) {
                        // Any other URL ends the transition, and an empty URL does not replace the
                        // current one.
                        playState.lastPlayImageUrl = null
                        if (it.url.isNotEmpty()) {
                            playState.nowPlayImageUrl = it.url
                        }
                        return@map UiEventWithError(
                            null,
                            UiEvent.ShowImage(it.url)
                        )
                    } else {
                        // A URL matching the transition image becomes current without a new event.
                        playState.lastPlayImageUrl = null
                        if (it.url.isNotEmpty()) playState.nowPlayImageUrl = it.url
                    }
                }
                else -> {}
            }
            return@map UiEventWithError(null, UiEvent.NoChange)
        }
    }

    /**
     * Idle comes from image callbacks that end while paused and from a repeated StartVideo; each
     * one becomes ResumeVideo.
     */
    val startPlayVideoTransformer = ObservableTransformer<MainIntent, UiEventWithError> { upstream ->
        upstream.filter {
            return@filter when (it) {
                is MainIntent.Idle -> true
                else -> false
            }
        }.map {
            when (it) {
                is MainIntent.Idle -> return@map UiEventWithError(null, UiEvent.ResumeVideo)
                else -> return@map UiEventWithError(null, UiEvent.NoChange)
            }
        }
    }

    /**
     * Only ShowMovie with a different movie id passes. State changes at once, before the 500 ms
     * debounce, so other transformers see the new movie immediately. If A and then B arrive within
     * 300 ms, both update state but only B is emitted, once 500 ms pass with no further ShowMovie.
     */
    val showMovieTransformer = ObservableTransformer<MainIntent, UiEventWithError> { upstream ->
        upstream.filter {
            return@filter when (it) {
                is MainIntent.ShowMovie -> it.movieRef?.id != playState.movie?.id
                else -> false
            }
        }.doOnNext {
            val viewAction = it as MainIntent.ShowMovie
            GLog.infoDetail("different:${playState.movie?.id != viewAction.movieRef?.id} now:${playState.movie?.id} play:${viewAction.movieRef?.id}")
            playState.movie = viewAction.movieRef
            playState.preparing = false
            playState.paused = false
        }.debounce(500, TimeUnit.MILLISECONDS).filter {
            // Drops an emission whose movie is no longer current.
            return@filter (it as MainIntent.ShowMovie).movieRef?.id == playState.movie?.id
        }.map {
            when (it) {
                is MainIntent.ShowMovie -> {
                    GLog.infoDetail("showMovie:${it.movieRef}")
                    val movieRef = it.movieRef
                    if (movieRef != null) {
                        return@map UiEventWithError(
                            null,
                            UiEvent.ShowMovie(
                                movieRef
                            )
                        )
                    } else {
                        // A null movieRef gets past the first filter only when a movie was set, so
                        // StopAll here means moving from a movie to none.
                        return@map UiEventWithError(
                            null,
                            UiEvent.StopAll
                        )
                    }
                }
                else -> {
                    return@map UiEventWithError(
                        Exception("show movie error type"),
                        UiEvent.Error
                    )
                }
            }
        }
    }

    /**
     * Read-only views of PlayState for callers.
     */
    val movie: Movie? get() = playState.movie
    val lastPlayImageUrl: String? get() = playState.lastPlayImageUrl
    val nowPlayImageUrl: String? get() = playState.nowPlayImageUrl
    val isPaused: Boolean get() = playState.paused
    val isPreparing: Boolean get() = playState.preparing

    /**
     * Unlike Stop, this emits no event, and it leaves lastPlayImageUrl, paused and preparing as
     * they were.
     */
    fun reset() {
        playState.movie = null
        playState.nowPlayImageUrl = null
        urlMovieIds.clear()
    }

    /**
     * Preload loads run on the main thread, and onTerminateDetach drops the chain's references
     * when it is disposed.
     */
    fun init(fragment: Fragment?) {
        this.fragment = fragment
        subscription?.dispose()
        // 延迟预加载图片
        subscription = urlSubject.debounce(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe({
                ImageLoadHelper.loadImageWithSize(
                    it,
                    null,
                    DeviceUtils.getScreenWidth(context),
                    DeviceUtils.getScreenHeight(context)
                )
            }, Throwable::printStackTrace)
    }

    /**
     * Also true when the URL is unknown and no movie is set, since both sides are null.
     */
    fun isMovieForUrl(url: String): Boolean {
        return urlMovieIds[url] == movie?.id
    }

    /**
     * showImageTransformer clears this when a ShowImage arrives whose URL is neither current nor
     * this one.
     */
    fun setLastPlayImageUrl(str: String?) {
        playState.lastPlayImageUrl = str
    }
}
