/*
 * Shows a movie's still images in a full-screen view and, on supported devices, switches to its
 * video in a media player. bindView adds both views to the parent and subscribes several subjects
 * through the presenter; each passes through a MainLogic transformer and comes back to onUiEvent,
 * which acts on the resulting UI events. Image cycling is a 5-second interval that is subscribed
 * again whenever a movie's images change, and video requests go out through imageEvents. State is
 * shared between the images list, the two paused flags and logic's movie and image URLs. Until
 * bindView runs, player and imageView are null and most calls do nothing.
 */
package com.hx.tv.screen.ui.view

import android.animation.Animator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.github.norderel.android.aimee.app.util.AnimationHelper
import app.action.ViewAction
import app.tv.GrayscaleViews
import app.util.DeviceUtils
import com.hx.tv.common.model.Movie
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import rx.task.SubscriptionManager
import com.hx.tv.screen.bean.MainImage
import com.hx.tv.screen.logic.MainLogic
import screen.ui.UiEvent
import screen.ui.UiEventWithError
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import target.Target2
import com.hx.tv.video.player.HXMediaPlayer
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class MainPlay(
    private val fragment: Fragment?,
    private val presenter: SubscriptionManager<ViewAction, UiEventWithError>,
    private val logic: MainLogic
) {

    /**
     * These subjects belong to the companion, so every bound instance subscribes the same streams
     * and each emission reaches all of them.
     */
    companion object Holder {

        /**
         * Fed by showImageViewByMenu and routed through showImageTransformer in bindView.
         */
        val menuSubject = PublishSubject.create<ViewAction>()
        val movieSubject = PublishSubject.create<ViewAction>()
        val stopSubject = PublishSubject.create<ViewAction>()
    }


    /**
     * Both views are created in bindView, so every use is null-safe and does nothing before that.
     */
    private var player: HXMediaPlayer? = null
    private var imageView: HxImageView? = null

    /**
     * Runs when a video ends, when a movie's image finishes without a playable video, or on a
     * Complete event. If it is null when a video ends, the player restarts instead.
     */
    var onComplete: (() -> Unit)? = null

    /**
     * Written by pause and resume and read inside the player listener callbacks.
     */
    @Volatile
    var isPaused = false


    // Emits the current image list every 5 seconds
    private val imageObservable =
        Observable.interval(0, 5, TimeUnit.SECONDS).map<ViewAction> {
            // The lambda reads images at each tick, so a running subscription sees the list
            // rebuilt in onUiEvent. The tick count is passed along: 0 at subscribe, 1 after 5 s, 2
            // after 10 s.
            ViewAction.PlayImage(images, it)
        }

    /**
     * Carries StartVideo, PlayVideo and Pause into videoTransformer. It is subscribed only on
     * supported devices, so otherwise emissions are dropped.
     */
    private val imageEvents = PublishSubject.create<ViewAction>()
    private val movieEvents = PublishSubject.create<ViewAction>()


    /**
     * Cleared and refilled on every ShowMovie event.
     */
    private var images = ArrayList<MainImage>()

    private val uiObserver = ValueConsumer(::onUiEvent)

    /**
     * Gates ShowFirstImage, so a hidden screen does not pop the view back up.
     */
    private var visible = true


    /**
     * The listener is installed before setVideoPath so that onReady for this path is caught.
     * onReady asks for the video to start only if not paused.
     */
    private fun startPlayback(path: String) {
        GLog.infoDetail("setVideoPlayer:$path")

        player?.apply {
            resetPlayer()

            setHXMediaPlayerListener(object : HXMediaPlayer.PlayerListener {
                override fun onReady() {
                    GLog.infoDetail("path:$path isPause:$isPaused")

                    if (!isPaused) {
                        imageEvents.onNext(ViewAction.StartVideo(path))
                    }
                }

                override fun complete() {
                    GLog.error("on VideoComplete..")


                    // With no completion callback, the same video starts again unless paused,
                    // which acts as a loop.
                    onComplete?.let {
                        it()
                    } ?: run {
                        if (!isPaused) {
                            player?.start()
                        }
                    }
                }
            })

            setVideoPath(path)
        }
    }

    private fun resumePlayback() {

        GLog.infoDetail("mediaPlayer:${player == null}")

        // Without a current movie there is nothing to resume. Otherwise the image fades out and
        // the player is shown and started with audio focus.
        if (logic.movie != null) {
            player?.apply {
                stopImage(false)

                if (!isShown) {

                    alpha = 1f
                    visibility = View.VISIBLE
                }

                startWithAudioFocus()
            }
        }
    }


    /**
     * Image cycling is always stopped and logic reset first. The view is only touched if it is on
     * screen: quick hides it at once, and the slow path fades only when a movie exists or no image
     * URL is playing.
     */
    private fun stopImage(quick: Boolean) {

        GLog.infoDetail("stopImage:$quick")

        unbindImage()

        imageView?.apply {
            if (isShown) {
                if (quick) {
                    visibility = View.GONE
                    alpha = 1f
                } else if (logic.movie != null || logic.nowPlayImageUrl == null
                ) {
                    AnimationHelper.fadeOutWithListener(
                        this,
                        object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {
                                // The condition is checked again at fade end because logic may
                                // have changed during the animation. Alpha goes back to 1 so the
                                // next show is not invisible.
                                visibility =
                                    if (logic.movie == null && logic.nowPlayImageUrl != null) View.VISIBLE else View.GONE

                                alpha = 1f
                            }

                            override fun onAnimationCancel(animation: Animator) {}

                            override fun onAnimationStart(animation: Animator) {}
                        })
                }
            }
        }
    }


    private fun resetPlayer() {
        player?.resetPlayer()
        // An empty path marks "no video loaded". pause, resume and refreshImage test for this.
        player?.videoPath = ""
    }

    private fun emitStop() {
        imageEvents.onNext(ViewAction.Pause)
    }

    private fun bindImagePlay() {
        GLog.infoDetail("bindImagePlay...")
        // The image ticks pass through playImageTransformer and are disposed on the fragment's
        // ON_DESTROY.
        presenter.subscribeWithLifecycle(
            imageObservable,
            logic.playImageTransformer,
            uiObserver,
            fragment,
            Lifecycle.Event.ON_DESTROY
        )
    }


    private fun unbindImage() {
        presenter.unsubscribe(imageObservable)
        // logic.reset runs together with the unsubscribe, so stopping the ticks also clears
        // logic's playback state.
        logic.reset()
    }

    private fun onUiEvent(bundle: UiEventWithError) {

        val error = bundle.error
        val uiEvent = bundle.uiEvent

        if (uiEvent is UiEvent.ShowMovie) {
            GLog.infoDetail("playMovie:${uiEvent.movie.id}")

            player?.stopPlayback()

            // The view is hidden only when the shown picture is none of the new movie's pictures,
            // so a shared picture stays on screen.
            logic.nowPlayImageUrl?.apply {
                if (this != uiEvent.movie.pic3 && this != uiEvent.movie.pic2 && this != uiEvent.movie.pic1 && this != uiEvent.movie.gif) {
                    imageView?.visibility = View.GONE
                }
            }


            images.clear()

            // With a gif, each non-null pic becomes an entry whose url is the gif and whose
            // errorUrl is that pic. So gif plus pic1 and pic3 gives two entries, both loading the
            // gif. Without a gif, each pic is both url and fallback. Null pics are skipped, so the
            // list can be empty.
            if (!uiEvent.movie.gif.isNullOrEmpty()) {

                uiEvent.movie.pic1?.let {
                    val image = MainImage().apply {
                        url = uiEvent.movie.gif
                        errorUrl = it
                    }
                    images.add(image)
                }

                uiEvent.movie.pic2?.let {
                    val image = MainImage().apply {
                        url = uiEvent.movie.gif
                        errorUrl = it
                    }
                    images.add(image)
                }

                uiEvent.movie.pic3?.let {
                    val image = MainImage().apply {
                        url = uiEvent.movie.gif
                        errorUrl = it
                    }
                    images.add(image)
                }
            } else {

                uiEvent.movie.pic1?.let {
                    val image = MainImage().apply {
                        url = it
                        errorUrl = it
                    }
                    images.add(image)
                }

                uiEvent.movie.pic2?.let {
                    val image = MainImage().apply {
                        url = it
                        errorUrl = it
                    }
                    images.add(image)
                }

                uiEvent.movie.pic3?.let {
                    val image = MainImage().apply {
                        url = it
                        errorUrl = it
                    }
                    images.add(image)
                }
            }


            // Unsubscribing first restarts the interval at tick 0 for the new list.
            presenter.unsubscribe(imageObservable)
            bindImagePlay()

        } else if (uiEvent is UiEvent.ShowImage) {

            // This is a substring match, so any URL containing "gif" anywhere stops the cycling.
            if (uiEvent.url.contains("gif")) {
                unbindImage()
            }

            imageView?.apply {

                GLog.error("play imageView it.uiEvent.url:${uiEvent.url}")

                ImageLoadHelper.displayImageForBigWithFade(
                    this,
                    uiEvent.url,
                    null,
                    null,
                    width = DeviceUtils.getScreenWidth(fragment?.context),
                    height = DeviceUtils.getScreenHeight(fragment?.context),
                    target = object : Target2 {
                        override fun onSuccess(result: Drawable) {

                            // Alpha is zeroed before the drawable is set, so the new image fades
                            // in over 250 ms instead of flashing.
                            this@apply.alpha = 0f

                            this@apply.setImageDrawable(result)

                            if (!this@apply.isShown) {
                                this@apply.visibility = View.VISIBLE
                            }

                            AnimationHelper.fadeIn(this@apply, 250)
                        }

                        override fun onError(e: Drawable?) {
                            GLog.error("load Image url:${uiEvent.url} failed.")
                        }
                    },
                    playFinish = {
                        if (logic.isMovieForUrl(uiEvent.url)) {

                            if (!logic.movie?.videourl.isNullOrEmpty() && MainLogic.isSupportedDevice())
                                logic.movie?.videourl?.let {
                                    imageEvents.onNext(ViewAction.StartVideo(it))
                                }
                            else onComplete?.let {
                                it()
                            }
                        }
                    }
                )
            }

            // Video playback is requested after the image load starts, so the image covers the
            // screen while the video prepares.
            emitPlayMovie()
        } else if (uiEvent is UiEvent.ShowImageView) {


            imageView?.visibility = View.VISIBLE

            emitPlayMovie()

        } else if (uiEvent is UiEvent.PlayVideo) {
            startPlayback(uiEvent.path)
        } else if (uiEvent is UiEvent.ResetPlayer) {
            resetPlayer()
        } else if (uiEvent is UiEvent.StopImage) {
            stopImage(false)
        } else if (uiEvent is UiEvent.ResumeVideo) {
            resumePlayback()
        } else if (uiEvent is UiEvent.StopAll) {

            GLog.infoDetail("MainUIEvent.StopAll...")

            // A quick hide plus a player reset clears both layers at once.
            stopImage(true)
            resetPlayer()
        } else if (uiEvent is UiEvent.ShowFirstImage) {

            GLog.infoDetail("ShowFirstImage:${uiEvent.drawable == null}")


            // A null drawable is ignored, keeping whatever is shown.
            uiEvent.drawable?.apply {
                if (visible) {
                    imageView?.visibility = View.VISIBLE
                    imageView?.setImageDrawable(this)
                }
            }
        } else if (uiEvent is UiEvent.Complete) {

            // Cycling stops before the callback, so no further tick arrives afterwards.
            unbindImage()

            onComplete?.let {
                it()
            }
        }
    }


    /**
     * This checks logic.isPaused, not this class's isPaused flag. It sends PlayVideo with the
     * current movie, this player and 0L.
     */
    private fun emitPlayMovie() {
        player?.apply player@{
            if (!logic.isPaused) {
                logic.movie?.apply {
                    imageEvents.onNext(ViewAction.PlayVideo(this, this@player, 0L))
                }
            }
        }

    }


    fun show() {
        GLog.infoDetail("show.")
        visible = true
    }


    /**
     * Cycling stops and the video is cleared so that only this picture shows. The image is
     * reloaded only when it differs from the one logic reports as playing. It is then recorded as
     * the last URL after the reset.
     */
    fun showImageByMovie(imageUrl: String?) {
        GLog.error("showImageByMovie:$imageUrl")


        presenter.unsubscribe(imageObservable)

        imageView?.visibility = View.VISIBLE


        resetPlayer()

        imageView?.apply {
            visibility = View.VISIBLE
            alpha = 1f

            if (logic.nowPlayImageUrl != imageUrl) {
                ImageLoadHelper.loadImage(
                    this,
                    imageUrl,
                    null,
                    null,
                    width = DeviceUtils.getScreenWidth(fragment?.context),
                    height = DeviceUtils.getScreenHeight(fragment?.context)
                )
            }
        }


        logic.reset()
        logic.setLastPlayImageUrl(imageUrl)

    }


    fun showImageViewByMenu(imageUrl: String?) {
        GLog.infoDetail("showImageViewByMenu:$imageUrl")
        // A null URL sends nothing.
        imageUrl?.let {
            menuSubject.onNext(ViewAction.ShowImage(it))
        }
    }


    /**
     * A quick hide happens only if the view is visible and cycling is subscribed. The player is
     * reset only when a path is loaded.
     */
    fun refreshImage() {
        logic.reset()


        imageView?.apply {
            if (visibility == View.VISIBLE && presenter.isSubscribed(imageObservable)) {
                stopImage(true)
            }
        }

        player?.apply {
            if (videoPath?.isNotEmpty() == true) {
                this@MainPlay.resetPlayer()
            }
        }

    }

    fun release() {
        // All presenter subscriptions are dropped, including the ones made in bindView. The player
        // is only paused.
        presenter.clearAll()

        player?.apply {
            pause()
        }
    }

    fun getCurrentPicUrl(): String? {
        return logic.lastPlayImageUrl
    }

    fun hide() {

        GLog.infoDetail("hide.")
        // Clearing visible also blocks later ShowFirstImage events from showing the view.
        visible = false
        imageView?.visibility = View.GONE

        player?.apply {
            hideRenderView()
        }
    }

    /**
     * The player is added before the image view, so the image is drawn above the video. The logic
     * pipelines are subscribed with logic.fragment before logic.init runs. Image cycling starts
     * last.
     */
    fun bindView(parent: ViewGroup, width: Int, height: Int) {
        player =
            HXMediaPlayer(
                fragment?.context,
                DeviceUtils.getScreenWidth(fragment?.context),
                DeviceUtils.getScreenHeight(fragment?.context)
            )
        player?.apply {
            isFocusable = false
            visibility = View.VISIBLE
        }
        val params = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        parent.addView(player, params)


        imageView = HxImageView(fragment?.context).apply {
            isFocusable = false
            visibility = View.GONE
        }

        parent.addView(imageView, params)

        if (fragment is ScreenRoomFragment) imageView?.apply {
            GrayscaleViews.applyLayerType(fragment.pageName, this)
        }

        // The video pipeline exists only on supported devices.
        if (MainLogic.isSupportedDevice()) {
            presenter.subscribeWithLifecycle(
                imageEvents,
                logic.videoTransformer,
                uiObserver,
                logic.fragment,
                Lifecycle.Event.ON_DESTROY
            )
        }

        presenter.subscribeWithLifecycle(
            movieEvents,
            logic.showMovieTransformer,
            uiObserver,
            logic.fragment,
            Lifecycle.Event.ON_DESTROY
        )
        // Routes stopSubject through showStateTransformer and movieSubject through
        // startPlayVideoTransformer.
        presenter.subscribeWithLifecycle(
            stopSubject,
            logic.showStateTransformer,
            uiObserver,
            logic.fragment,
            Lifecycle.Event.ON_DESTROY
        )

        presenter.subscribeWithLifecycle(
            menuSubject,
            logic.showImageTransformer,
            uiObserver,
            logic.fragment,
            Lifecycle.Event.ON_DESTROY
        )

        presenter.subscribeWithLifecycle(
            movieSubject,
            logic.startPlayVideoTransformer,
            uiObserver,
            logic.fragment,
            Lifecycle.Event.ON_DESTROY
        )

        logic.init(fragment)

        bindImagePlay()
    }


    fun pause() {
        isPaused = true

        player?.apply {
            // Stops only when a video path is loaded. An empty path means nothing is playing.
            if (videoPath != null && videoPath?.isNotEmpty() == true) {
                stopPlayback()
            }
        }

    }

    fun showMovie(movie: Movie?) {
        player?.apply {
            // The path is cleared first, so a later pause or resume sees no video until a new one
            // is set.
            videoPath = ""
        }

        player?.apply {
            if (visibility == View.VISIBLE) {
                this@MainPlay.resetPlayer()
            }
        }

        // The image view is cleared at once only when the new movie's picture differs from the
        // last one, so the same picture stays up.
        if (logic.lastPlayImageUrl != movie?.picUrl) {
            stopImage(true)
        }

        movieEvents.onNext(ViewAction.ShowMovie(movie))
    }


    fun resume() {
        isPaused = false

        player?.apply {
            // Restarts only a loaded video, using audio focus.
            if (videoPath != null && videoPath?.isNotEmpty() == true) {
                player?.startWithAudioFocus()
            }
        }
    }


    fun setLoop(loop: Boolean) {
        player?.setLoop(loop)
    }


}
