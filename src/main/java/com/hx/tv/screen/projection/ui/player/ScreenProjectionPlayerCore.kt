/*
 * Plays cast media inside a view and lets a DLNA renderer drive it. play() chooses between showing
 * an error, playing a direct URL and loading a movie that must be authorized first. createPlayer
 * wires the auth, prepared, completion and pause hooks; playback only starts once the video is
 * prepared, and that step also starts progress updates and schedules the first report. Commands
 * from controller are posted to the view's thread, while its queries read the player at once.
 * stopReport must run before the player is released.
 */
package com.hx.tv.screen.projection.ui.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.player.AuthListener
import com.android.cast.dlna.dmr.IDLNARenderControl
import com.garlatia.baseplayer.player.model.PlayAuth
import com.hx.tv.common.model.PlayerQuameRia
import com.hx.tv.player.BasePlayContainerView
import com.hx.tv.player.BasePlaybackControlView
import com.hx.tv.player.PlayerStatusView
import com.hx.tv.player.ProgressCircle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.fourthline.cling.support.model.TransportState
import report.PlayReport
import screen.ScreenData
import viewmodel.ProjectionViewModel

/**
 * The projection screen's player: plays what the sender cast, takes the sender's play, pause,
 * seek and stop through [controller], and reports playback with the sender's session.
 */
internal class ScreenProjectionPlayerCore @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BasePlayContainerView<ScreenProjectionPlayer, BasePlaybackControlView<ScreenProjectionPlayer>, BasePlaybackControlView<ScreenProjectionPlayer>>(context, attrs) {

    /**
     * When this is null, startReport schedules nothing and the completion report receives null as
     * its model.
     */
    val model: ProjectionViewModel? by lazy(ModelProvider(this))

    /**
     * These casts rely on createContentView and createOverlayView returning exactly these types.
     */
    var statusView: PlayerStatusView? = contentView as PlayerStatusView
    var progressCircle: ProgressCircle? = overlayView as ProgressCircle
    var videoLayerDisposable: Disposable? = null

    val positionMs: Int
        get() = player.currentPosition

    private val progressReporter = ProgressReporter(this)

    /**
     * What the renderer hands the sender's actions to; they arrive on the renderer's thread and
     * run on the main thread.
     */
    val controller: IDLNARenderControl = object : IDLNARenderControl {
        // Holds the URI the sender set so that getSetup can return it; setting it does not start
        // playback.
        private var uri = ""

        override fun setup(uri: String) {
            this.uri = uri
        }

        override fun getSetup(): String = uri

        override fun play() {
            post { player.play() }
        }

        override fun pause() {
            post { player.pause() }
        }

        override fun stop() {
            // Reporting stops before the release, so no pending report reads a released player.
            post {
                stopReport()
                player.release()
            }
        }

        override fun seek(position: Long) {
            post { player.seekTo(position.toInt()) }
        }

        // Queries are answered at once on the calling thread, unlike the commands above, which are
        // posted.
        override fun getPosition(): Long = player.currentPosition.toLong()

        override fun getDuration(): Long = player.duration.toLong()

        // Only three player status codes map to fixed transport states; any other status is
        // reported as TRANSITIONING.
        override fun getTransportState(): TransportState = when (player.playerStatus) {
            8 -> TransportState.PLAYING
            9 -> TransportState.PAUSED_PLAYBACK
            12 -> TransportState.STOPPED
            else -> TransportState.TRANSITIONING
        }

        override fun getVolume(): Int = player.volume
    }

    override fun createPlayer(): ScreenProjectionPlayer {
        val player = ScreenProjectionPlayer(context)
        player.init(context)
        player.autoStart = true
        player.setAuthListener(object : AuthListener {
            // Authorization copies the play identity into quameRia, which the completion report
            // later reads, and only then loads the video through toPlay; a missing mid or playId
            // becomes an empty string.
            override fun onAuthenticated(auth: PlayAuth, autoPlay: Boolean) {
                player.quameRia = PlayerQuameRia().apply {
                    vid = auth.vid
                    vtype = auth.vtype
                    mid = auth.mid ?: ""
                    epId = auth.playId ?: ""
                    play_type = "${auth.play_type}"
                    link_type = "${auth.link_type}"
                }
                player.toPlay()
            }

            // Hides the loader and shows the default media error, with the server's message when
            // there is one.
            override fun authenticationError(auth: PlayAuth?) {
                showLoading(false, "")
                statusView?.showMediaErrorDefault(true, auth?.msg)
            }

            override fun authenticationStart() {
            }
        })
        // Preparation is the point where playback starts and the first report is scheduled, so a
        // video that never prepares is never reported.
        player.setOnVideoPreparedListener { core ->
            showLoading(false, "")
            core.start()
            startProgressUpdates()
            startReport()
        }
        player.setOnVideoCompleteListener(VideoCompleteHandler(this))
        // Each pause reports the position once, as the sender's session.
        player.setPauseCallback {
            // The position is fetched asynchronously and handled on the main thread by the
            // position handler.
            videoLayerDisposable = player.requestCurrentPosition()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProvideVideoLayerPositionHandler(this)::invoke, ProvideVideoLayerErrorHandler::invoke)
        }
        return player
    }

    fun play(data: ScreenData) {
        val movieInfo = data.movieInfo
        // An error from loading the cast wins over any data. Without movie info the local URL
        // plays directly; otherwise the movie goes through authorization before it plays.
        if (data.throwable != null) {
            statusView?.showMediaErrorDefault(true, data.throwable?.message)
        } else if (movieInfo == null) {
            showLoading(true, data.localUrl)
            player.setVideoUrl(data.localUrl, null)
        } else {
            showLoading(true, movieInfo.vid)
            player.setItemSelected(player.loadMovieInfo(movieInfo), true)
        }
    }

    private fun showLoading(isLoading: Boolean, url: String) {
        // The handler always runs on the main thread, whatever thread the caller is on.
        Observable.just(url).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ShowLoadingHandler(isLoading, this)::invoke, ShowLoadingErrorHandler::invoke)
    }

    /**
     * Walks down the ContextWrapper chain to the first AppCompatActivity and shares its view model
     * under the key "ScreenProjection"; returns null when no such activity is found.
     */
    fun getModelFor(context: Context): ProjectionViewModel? = when (context) {
        is AppCompatActivity -> ViewModelProvider(context).get("ScreenProjection", ProjectionViewModel::class.java)
        is ContextWrapper -> getModelFor(context.baseContext)
        else -> null
    }

    private fun startReport() {
        // Runs only when the model allows reporting. Removing first keeps at most one report
        // pending, and it fires 30 000 ms after preparation.
        if (model?.isReportEnabled == true) {
            removeCallbacks(progressReporter)
            postDelayed(progressReporter, 1000 * 30)
        }
    }

    fun stopReport() {
        removeCallbacks(progressReporter)
    }

    fun onCompletion() {
        // Sends the duration in whole seconds; for example, 125 400 ms becomes 125.
        PlayReport.report(player.quameRia, 0, player.duration.toLong() / 1000, 0, model)
    }

    /**
     * Requires the view's context to be the Activity itself, since a wrapped context fails the
     * cast.
     */
    fun finishPage() {
        (context as Activity).finish()
    }

    override fun createContentView(): View {
        val statusView = PlayerStatusView(context)
        statusView.visibility = GONE
        return statusView
    }

    override fun createOverlayView(): View {
        return ProgressCircle(context)
    }

    /**
     * There are no playback controls, because the sender's controller drives playback instead.
     */
    override fun createSmallController(): BasePlaybackControlView<ScreenProjectionPlayer>? {
        return null
    }

    override fun createFullController(): BasePlaybackControlView<ScreenProjectionPlayer>? {
        return null
    }

    override fun getSmallScreenWidth(): Int {
        return 0
    }

    override fun getSmallScreenHeight(): Int {
        return 0
    }

    override fun onPlayerEvent(playState: Int, extra: Any?) {
    }

    override fun onPlaybackStarted() {
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
