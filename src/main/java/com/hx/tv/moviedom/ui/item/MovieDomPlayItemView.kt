/*
 * A feed row that plays its clip inside the row and moves the player to full screen and back. The
 * player view (DomPlayContainerView) exists only while the row plays: play() builds it lazily into
 * playFrame, and stopPlay2 releases it and sets playerCore back to null. Going full screen
 * re-parents that same view onto the activity's content view, and exitFullScreenIfPlaying moves it
 * back into playFrame. The page wires its behaviour through the setters: prepared, prepared-finish
 * and complete callbacks from the player, and start, stop, select and key listeners. Up and Down
 * keys are also posted to MovieDomFragment.eventSubject as PlayLeftChange.
 */
package com.hx.tv.moviedom.ui.item

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.player.AuthListener
import com.garlatia.baseplayer.player.model.PlayAuth
import com.garlatia.frame.playersdk.StreamInfo
import com.hx.tv.common.media.MediaType
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.moviedom.R
import com.hx.tv.moviedom.ui.MovieDomFragment
import com.hx.tv.moviedom.ui.playLeftRecyclerViewItem
import com.hx.tv.player.BasePlayContainerView
import com.hx.tv.player.DomPlayerStatusView
import com.hx.tv.player.FullPlaybackControlView
import com.hx.tv.player.MoviePlayer
import com.hx.tv.player.SmallPlaybackControlView
import model.MovieEntry
import model.MovieItem
import player.state.MovieState

/**
 * A row of the moviedom feed that plays its clip in place. The player is made when the row starts
 * playing and released when it stops; full screen moves it onto the activity's content view, and
 * back puts it into the row again. Up and Down (and the end of a clip) go to the page's event
 * subject as PlayLeftChange, which picks the next row to play.
 */
class MovieDomPlayItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val playFrame: FrameLayout = itemView.findViewById(R.id.dom_play_item_player)
    private val artwork: ImageView = itemView.findViewById(R.id.dom_play_item_artwork)
    private val enterButton: TextView = itemView.findViewById(R.id.dom_play_item_enter)
    val focusLayer: View? = itemView.findViewById(R.id.dom_play_item_focus)

    /**
     * Null whenever the row is not playing. enterFullScreenOrPlay treats a non-null core as
     * "already playing", and statusView and the playback helpers quietly do nothing while it is
     * null.
     */
    var playerCore: DomPlayContainerView? = null
    /**
     * The status view is read through the core, so it is null with no player. Calls made on it
     * then, such as hide() or showErrorMessage(), are skipped.
     */
    val statusView: DomPlayerStatusView?
        get() = playerCore?.contentView as DomPlayerStatusView?
    var isFullScreen = false

    private var movieItem: MovieItem? = null
    private var movieList: List<MovieItem>? = null
    private var mediaType: MediaType? = null
    /**
     * Offset in ms to seek to on the next prepare; 0 means no seek. The prepared listener clears
     * it after use, so a later prepare of the same player does not seek again.
     */
    private var seekOnPrepared = 0

    private var preparedCallback: ((MoviePlayer) -> Unit)? = null
    private var preparedFinishCallback: (() -> Unit)? = null
    private var completeCallback: ((MoviePlayer, Boolean, Boolean) -> Unit)? = null
    private var onPlayStartListener: ((View, Int) -> Unit)? = null
    private var onStopListener: ((View, Int) -> Unit)? = null
    private var movieSelectListener: ((MovieDomPlayItemView, MovieEntry, Int) -> Unit)? = null
    private var onEnterListener: (() -> Unit)? = null
    private var onRightListener: (() -> Unit)? = null
    private var onLeftListener: (() -> Unit)? = null

    /**
     * The row itself takes the keys while it is small. The player view takes them in full screen
     * (see its own key listener), and both paths end in onKey.
     */
    init {
        itemView.setOnKeyListener { _, keyCode, event -> onKey(keyCode, event) }
        itemView.setOnClickListener { enterFullScreenOrPlay() }
        enterButton.setOnClickListener { enter() }
    }

    fun setMovieItem(item: MovieItem) {
        movieItem = item
    }

    fun setMovieList(items: List<MovieItem>) {
        movieList = items
    }

    fun setPreparedCallback(callback: (MoviePlayer) -> Unit) {
        preparedCallback = callback
    }

    fun setPreparedFinishCallback(callback: () -> Unit) {
        preparedFinishCallback = callback
    }

    /** Called with the player, whether the row played full screen and whether the next row takes focus. */
    fun setCompleteCallback(callback: (MoviePlayer, Boolean, Boolean) -> Unit) {
        completeCallback = callback
    }

    fun setOnPlayStartListener(listener: ((View, Int) -> Unit)?) {
        onPlayStartListener = listener
    }

    fun setOnStopListener(listener: ((View, Int) -> Unit)?) {
        onStopListener = listener
    }

    fun setMovieSelectListener(listener: ((MovieDomPlayItemView, MovieEntry, Int) -> Unit)?) {
        movieSelectListener = listener
    }

    fun setOnEnterListener(listener: () -> Unit) {
        onEnterListener = listener
    }

    fun setOnRightListener(listener: () -> Unit) {
        onRightListener = listener
    }

    fun setOnLeftListener(listener: () -> Unit) {
        onLeftListener = listener
    }

    /**
     * Falls back to resId when no item is set or its image URL is null or empty; otherwise the URL
     * is loaded into the artwork view.
     */
    fun loadArtworkDefault(resId: Int) {
        artwork.visibility = View.VISIBLE
        val url = movieItem?.imageUrl
        if (url.isNullOrEmpty()) {
            artwork.setImageResource(resId)
        } else {
            ImageLoadHelper.displayImage(artwork, url)
        }
    }

    fun hideArtwork() {
        artwork.visibility = View.GONE
    }

    fun showEnterButton() {
        enterButton.visibility = View.VISIBLE
    }

    fun hideEnterButton() {
        enterButton.visibility = View.GONE
    }

    /**
     * Plays this row as the page plays a row: its title, tag and entries, with the definition and
     * media type of the settings; needFocus moves focus onto it.
     */
    fun startPlay(fullScreen: Boolean, needFocus: Boolean) {
        // Finds the fragment that hosts this row and lets it start the row at its adapter
        // position. FragmentManager.findFragment throws if the view is not inside a fragment.
        FragmentManager.findFragment<MovieDomFragment>(itemView)
            .playLeftRecyclerViewItem(bindingAdapterPosition, needFocus, fullScreen)
    }

    /** Plays the row's clip with the chosen definition and media type, full screen or in the row. */
    fun startPlayDefault(fullScreen: Boolean, source: String, mediaType: MediaType) {
        // Stored so that play() applies it to the player, including a player that play() creates
        // only now.
        this.mediaType = mediaType
        play(fullScreen)
    }

    /**
     * Does nothing without a movie item. Marks the item as playing before the player starts, so
     * the page can read that flag.
     */
    private fun play(fullScreen: Boolean) {
        val item = movieItem ?: return
        item.playing = true
        statusView?.hide()
        // Reuses the existing core, so playing again does not stack a second player view in
        // playFrame; a new core fills the frame.
        val core = playerCore ?: DomPlayContainerView(itemView.context).also {
            playerCore = it
            playFrame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // With no media type chosen, the player keeps its own.
        mediaType?.let { core.player.setMediaType(it) }
        core.player.playById(item.id, "", "3")
        onPlayStartListener?.invoke(itemView, bindingAdapterPosition)
        if (fullScreen) {
            enterFullScreen()
        }
    }

    /** Plays again after a return, from offset (ms), with the chosen media type. */
    fun startPlay2(fullScreen: Boolean, source: String, mediaType: MediaType, offset: Int) {
        this.mediaType = mediaType
        // The offset is applied once, by the prepared listener, after the clip loads.
        seekOnPrepared = offset
        play(fullScreen)
    }

    /** Stops the row; keepFullScreen leaves the full-screen flag for the page to read back. */
    fun stopPlay2(keepFullScreen: Boolean = false) {
        // Full screen is left first, so the core is back inside playFrame when it is removed
        // below. With keepFullScreen the flag is then restored: a row stopped in full screen still
        // reads isFullScreen == true with no player.
        val wasFullScreen = isFullScreen
        exitFullScreenIfPlaying()
        if (keepFullScreen) {
            isFullScreen = wasFullScreen
        }
        movieItem?.playing = false
        // releaseAll runs before the view is detached. Clearing playerCore makes the next play()
        // build a fresh player, and the artwork covers the now empty frame.
        playerCore?.let {
            it.releaseAll()
            playFrame.removeView(it)
        }
        playerCore = null
        artwork.visibility = View.VISIBLE
    }

    fun stopPlayDefault() {
        stopPlay2()
    }

    fun stopPlayer() {
        playerCore?.stopPlayback()
    }

    fun pausePlayback() {
        playerCore?.player?.pause()
    }

    fun resumePlayback() {
        // Starts only a paused player that already knows its duration; a player with duration 0
        // (nothing loaded yet) is left alone.
        playerCore?.player?.let { if (!it.isPlaying && it.duration > 0) it.start() }
    }

    fun replayPlayer() {
        playerCore?.player?.replay()
    }

    fun rePlayFromError() {
        statusView?.hide()
        // Plays again in the same screen mode as before the error, reusing the core if it still
        // exists.
        play(isFullScreen)
    }

    fun restoreFocus() {
        itemView.requestFocus()
    }

    fun getCurrentPosition(): Int {
        // 0 when no player exists.
        return playerCore?.player?.currentPosition ?: 0
    }

    fun setStreamInfo(streamInfo: StreamInfo) {
        playerCore?.player?.switchResolution(streamInfo)
    }

    fun setMediaType(mediaType: MediaType) {
        this.mediaType = mediaType
        playerCore?.player?.setMediaType(mediaType)
    }

    /** OK on the row: full screen when it plays, else it starts playing full screen. */
    fun enterFullScreenOrPlay() {
        if (playerCore != null) {
            enterFullScreen()
        } else {
            play(true)
        }
    }

    /**
     * Does nothing without a player or outside full screen. The core is detached from whatever
     * parent holds it, because a view can be added to only one parent; focus then returns to the
     * row, whose key listener takes over.
     */
    fun exitFullScreenIfPlaying() {
        val core = playerCore ?: return
        if (!isFullScreen) return
        isFullScreen = false
        core.player.setFullScreen2(false)
        (core.parent as? ViewGroup)?.removeView(core)
        playFrame.addView(core, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        itemView.requestFocus()
    }

    private fun enterFullScreen() {
        val core = playerCore ?: return
        // Needs an Activity context to find the content view; otherwise nothing changes, not even
        // the flag.
        val content = (itemView.context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Full screen is where the player sits; the flag alone may be one that stopPlay2 kept.
        if (core.parent === content) return
        // The core takes focus after the move, so from here its own key listener (active only in
        // full screen) receives the remote's keys.
        isFullScreen = true
        core.player.setFullScreen2(true)
        playFrame.removeView(core)
        content.addView(core, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        core.requestFocus()
    }

    /** Opens the first title the clip points to, as the page's detail listener does. */
    private fun enter() {
        // Does nothing when there is no item or the item has no entries. The listener gets the
        // current position in ms (0 with no player).
        val entry = movieItem?.episodes?.firstOrNull() ?: return
        movieSelectListener?.invoke(this, entry, getCurrentPosition())
    }

    /**
     * Returning true consumes the key; false lets the view system go on with it.
     */
    private fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        val position = bindingAdapterPosition
        when (keyCode) {
            // Both actions of Up and Down are consumed, but only ACTION_DOWN acts. Down on the
            // last row calls the right listener: with 5 items that is position 4. With no list the
            // test becomes position == -1, which matches only RecyclerView.NO_POSITION.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) onEnterListener?.invoke()
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == (movieList?.size ?: 0) - 1) onRightListener?.invoke()
                    // Posted for both keys, carrying the row position, the full-screen flag and
                    // the key code. Nothing is sent while the subject is null.
                    MovieDomFragment.eventSubject?.onNext(MovieState.PlayLeftChange(position, isFullScreen, keyCode))
                }
                return true
            }
            // In the row, Right is consumed and calls the left listener on press. In full screen
            // it falls through to return false.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!isFullScreen) {
                    if (event.action == KeyEvent.ACTION_DOWN) onLeftListener?.invoke()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Acts on key release and only while the enter button shows; other cases fall
                // through unconsumed.
                if (isFullScreen && event.action == KeyEvent.ACTION_UP && enterButton.visibility == View.VISIBLE) {
                    enter()
                    return true
                }
            }
            // Only in full screen: on press the page is asked for the function panel, with the
            // current clip's stream infos (null when no player or clip).
            KeyEvent.KEYCODE_MENU -> {
                if (isFullScreen) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        val info = playerCore?.player?.currentVideoInfo
                        MovieDomFragment.eventSubject?.onNext(
                            MovieState.ShowFullFunction(position, 0, info?.streamInfos, info?.streamInfos)
                        )
                    }
                    return true
                }
            }
            // In full screen, Back returns the player to the row and tells the stop listener;
            // outside full screen it is left for the activity.
            KeyEvent.KEYCODE_BACK -> {
                if (isFullScreen) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        exitFullScreenIfPlaying()
                        onStopListener?.invoke(itemView, position)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * The row's player: authorised through the server as every player of the app is, with the
     * row's status view over it; it hands its keys to the row while full screen.
     */
    inner class DomPlayContainerView(context: Context) :
        BasePlayContainerView<MoviePlayer, SmallPlaybackControlView, FullPlaybackControlView>(context) {

        /**
         * Exposes the protected base player to code outside the container.
         */
        val listPlayer: MoviePlayer
            get() = player

        init {
            // Lets the container take focus when it is moved to full screen.
            isFocusable = true
            player.autoStart = true
            player.setAuthListener(object : AuthListener {
                // Any successful authorisation starts playback; the auth data and autoPlay flag
                // are not used here.
                override fun onAuthenticated(auth: PlayAuth?, autoPlay: Boolean) {
                    player.toPlay()
                }

                // In full screen the error goes to the page as ShowErrorFullView with the row
                // position and the tips, which may be null. In the row it shows on the row's own
                // status view.
                override fun authenticationError(auth: PlayAuth?) {
                    val message = auth?.tips
                    if (isFullScreen) {
                        MovieDomFragment.eventSubject?.onNext(MovieState.ShowErrorFullView(bindingAdapterPosition, message, 3))
                    } else {
                        statusView?.showErrorMessage(message)
                    }
                }

                override fun authenticationStart() {
                }
            })
            // Order matters: the page's prepared callback runs, then the one-off seek, then the
            // finish callback, so the finish callback sees the position after the seek.
            player.setOnVideoPreparedListener { _ ->
                preparedCallback?.invoke(player)
                if (seekOnPrepared > 0) {
                    player.seekTo(seekOnPrepared)
                    seekOnPrepared = 0
                }
                preparedFinishCallback?.invoke()
            }
            // The third argument is true in full screen or while the row has focus. For example, a
            // small row whose focus is elsewhere reports (player, false, false).
            player.setOnVideoCompleteListener { _ ->
                completeCallback?.invoke(player, isFullScreen, isFullScreen || itemView.hasFocus())
            }
            // In row mode the container consumes no keys, and the row's own listener handles them.
            setOnKeyListener { _, keyCode, event -> isFullScreen && onKey(keyCode, event) }
        }

        override fun createPlayer(): MoviePlayer {
            val moviePlayer = MoviePlayer()
            moviePlayer.init(context)
            return moviePlayer
        }

        /**
         * The content view is the status view, hidden until a message is shown; the outer
         * statusView getter casts it back.
         */
        override fun createContentView(): View {
            val status = DomPlayerStatusView(context)
            status.visibility = GONE
            return status
        }

        /**
         * The row player has no overlay and no small or full controllers; these null returns make
         * the base class go without them.
         */
        override fun createOverlayView(): View? = null

        override fun createSmallController(): SmallPlaybackControlView? = null

        override fun createFullController(): FullPlaybackControlView? = null

        override fun getSmallScreenWidth(): Int = 0

        override fun getSmallScreenHeight(): Int = 0

        override fun onPlayerEvent(playState: Int, extra: Any?) {
        }

        override fun onPlaybackStarted() {
        }

        override fun onBackPressed(): Boolean = false
    }
}
