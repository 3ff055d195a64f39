/*
 * A RelativeLayout that plays a short video clip either in a small window or full screen, and
 * handles remote-control keys for it. showPaster stores the bean, picks which overlays show from
 * canClose, jumpType and isFullScreen, then starts playback. enterFullScreen and exitFullScreen
 * resize the video and swap between a top-right button bar and a small countdown badge. The media
 * controller's progress callback writes the remaining seconds into both countdown texts. Player
 * events and key actions are reported to pasterInterface, and an OK press in full screen is routed
 * by jumpType to a page launch through LaunchRouter.
 */
package com.hx.tv.video.player

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hx.tv.bean.PasterDataBean
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.util.GLog
import com.hx.tv.player.R
import me.jessyan.autosize.utils.AutoSizeUtils
import video.player.PlayerCallback
import app.quameria.PageReportBuilder

/**
 * The video starts at 404x209 dp and grows to 960x540 dp in enterFullScreen; isFullScreen decides
 * both which overlays show and whether dispatchKeyEvent consumes keys.
 */
class PasterVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var pasterButton: HxTextViewMedium? = null
    private var pasterFullButtons: LinearLayout? = null
    private var pasterCountdownTxt: HxTextViewMedium? = null
    private var pasterCloseTxt: HxTextViewMedium? = null
    private var pasterCloseButton: RelativeLayout? = null
    /**
     * Receives onStart once playback is prepared and onVisibilityChanged(false) on completion or a
     * right-key close. It receives onVisibilityChanged(true) before another page is launched,
     * onClose after a player error, and onError("documentary") for jumpType "5".
     */
    var pasterInterface: PlayerCallback? = null
    private var pasterCloseCountdownTxt: HxTextViewMedium? = null
    private var video: GarlatiaIJKVideoView? = null
    private var mediaController: GarlatiaMediaController? = null
    /**
     * Set only by showPaster. Until then, OK and right keys in full screen are consumed but do
     * nothing, and enterFullScreen leaves pasterButton as it was.
     */
    private var pasterDataBean: PasterDataBean? = null
    /**
     * Public and writable; setting it directly skips the layout changes made by enterFullScreen
     * and exitFullScreen, while showPaster still reads it to choose overlays.
     */
    var isFullScreen = false
    private var dividerView: View? = null


    init {
        setBackgroundColor(Color.WHITE)

        video = GarlatiaIJKVideoView(context)
        video?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer?) {
                // Completion only reports the view as not visible; the video view stays attached
                // and nothing is released here.
                pasterInterface?.onVisibilityChanged(false)
            }
        })
        video?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                GLog.e("what:${what} extra:${extra}")
                // An error removes the video view through closePaster and reports onClose, rather
                // than reporting onVisibilityChanged.
                closePaster()
                return true
            }
        })

        video?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // onStart fires here after preparation, not when showPaster calls start().
                pasterInterface?.onStart()
                mediaController?.show()
            }
        })
        addView(video,
            RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(getContext(), 404f),
                AutoSizeUtils.dp2px(getContext(), 209f)
            )
        )

        mediaController = GarlatiaMediaController(context)
        // The controller is given the video as its player before the progress callback is
        // attached.
        mediaController?.apply { video?.let { setMediaPlayer(it) } }
        // Shows the remaining seconds of the paster
        mediaController?.setProgressMove { position, duration ->
            if (duration != 0 && (duration - position) != 0) {
                val timeLeft = (duration - position) / 1000
                // Example: duration 15000 and position 12400 give 2600 / 1000 = 2, shown as "2s".
                // Under 1000 ms left, timeLeft is 0 and the text keeps its last value, so "1s" is
                // the final value shown.
                if (timeLeft != 0) {
                    pasterCountdownTxt?.text = "${timeLeft}s"
                    pasterCloseCountdownTxt?.text = "${timeLeft}s"
                }
            }
        }
        // A 2 dp strip across the full width at the bottom, shown only outside full screen.
        addView(
            mediaController,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                AutoSizeUtils.dp2px(getContext(), 2f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        )

        pasterButton = HxTextViewMedium(context)
        pasterButton?.apply {
            setTextColor(Color.WHITE)
            textSize = 15f
            gravity = Gravity.CENTER
            text = "按【OK】键了解详情"
            // Hidden until full screen, and then shown only when jumpType is neither "99" nor
            // empty.
            visibility = View.GONE
            setBackgroundResource(R.drawable.paster_button_background)
        }
        addView(
            pasterButton,
            RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(getContext(), 184f),
                AutoSizeUtils.dp2px(getContext(), 35f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                leftMargin = AutoSizeUtils.dp2px(getContext(), 50f)
                bottomMargin = AutoSizeUtils.dp2px(getContext(), 50f)
            }
        )

        // This bar in the top-right holds the countdown, a divider and the close hint, and is
        // visible only in full screen.
        pasterFullButtons = LinearLayout(context)
        pasterFullButtons?.apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(AutoSizeUtils.dp2px(getContext(), 20f), 0, AutoSizeUtils.dp2px(getContext(), 20f), 0)
            setBackgroundResource(R.drawable.paster_button_background)
            visibility = View.GONE
        }
        addView(
            pasterFullButtons,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                AutoSizeUtils.dp2px(getContext(), 35f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = AutoSizeUtils.dp2px(getContext(), 50f)
                topMargin = AutoSizeUtils.dp2px(getContext(), 50f)
            }
        )
        pasterCountdownTxt = HxTextViewMedium(context)
        pasterCountdownTxt?.apply {
            setTextColor(Color.parseColor("#FFAB2020"))
            textSize = 15f
            gravity = Gravity.CENTER
        }
        pasterFullButtons?.addView(
            pasterCountdownTxt,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // A bare "s" stays as a placeholder until the first progress callback writes a number.
        pasterCountdownTxt?.text = "s"

        // showPaster hides the divider and the close hint together when canClose is false.
        dividerView = View(context)
        dividerView?.apply {
            layoutParams = LinearLayout.LayoutParams(
                AutoSizeUtils.dp2px(getContext(), 1f),
                AutoSizeUtils.dp2px(getContext(), 20f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = AutoSizeUtils.dp2px(getContext(), 10f)
            }
            setBackgroundColor(Color.WHITE)
        }
        pasterFullButtons?.addView(dividerView)

        pasterCloseTxt = HxTextViewMedium(context)
        pasterCloseTxt?.apply {
            setTextColor(Color.WHITE)
            textSize = 15f
            text = "按遥控器【右键】关闭此推荐"
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                MarginLayoutParams.WRAP_CONTENT,
                MarginLayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = AutoSizeUtils.dp2px(getContext(), 10f)
            }
        }
        pasterFullButtons?.addView(pasterCloseTxt)

        // A 27 dp badge with its own countdown, used in the small window instead of the bar.
        pasterCloseButton = RelativeLayout(context)
        pasterCloseButton?.apply {
            setBackgroundResource(R.drawable.paster_button_background)
            visibility = View.GONE
        }
        addView(
            pasterCloseButton,
            LayoutParams(
                AutoSizeUtils.dp2px(getContext(), 27f),
                AutoSizeUtils.dp2px(getContext(), 27f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = AutoSizeUtils.dp2px(getContext(), 15f)
                topMargin = AutoSizeUtils.dp2px(getContext(), 15f)
            }
        )
        pasterCloseCountdownTxt = HxTextViewMedium(context)
        pasterCloseCountdownTxt?.apply {
            setTextColor(Color.parseColor("#FFAB2020"))
            textSize = 12f
            gravity = Gravity.CENTER
        }
        pasterCloseButton?.addView(
            pasterCloseCountdownTxt,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        )
        pasterCloseCountdownTxt?.text = "s"

    }


    /**
     * Only ACTION_DOWN in full screen is handled: OK/Enter and all four D-pad directions are
     * consumed, so focus cannot leave the clip. Everything else, including key-up events and every
     * key in the small window, returns false without calling super, so child views never get those
     * events through this view.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (isFullScreen) {
                    // Types "1", "2" and "4" stop playback and report visible(true) before
                    // launching. Type "5" releases the player and reports an error instead. Any
                    // other value, including "99", does nothing, yet the key is still consumed.
                    pasterDataBean?.let { bean ->
                        when (bean.jumpType) {
                            "1" -> {
                                video?.stopPlayback()
                                pasterInterface?.onVisibilityChanged(true)
                                LaunchRouter.openRecommendH5(this.context, bean.jumpURL, false)
                            }
                            "2" -> {
                                video?.stopPlayback()
                                pasterInterface?.onVisibilityChanged(true)
                                LaunchRouter.openDetailWithPageInfo(
                                    this@PasterVideoView.context,
                                    bean.vid,
                                    "",
                                    bean.vType,
                                    PageReportBuilder.createFromReport("DetailRecommend")
                                )
                            }
                            "4" -> {
                                video?.stopPlayback()
                                pasterInterface?.onVisibilityChanged(true)
                                LaunchRouter.launchPayWithThirdFrom(
                                    this.context,
                                    10003,
                                    4
                                )
                            }
                            "5" -> {
                                // This branch releases the player rather than only stopping it,
                                // and it reports no visibility change.
                                releasePlayer()
                                pasterInterface?.onError("documentary")
                            }
                            else -> {
                            }
                        }
                    }
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isFullScreen) {
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (isFullScreen) {
                    pasterDataBean?.apply {
                        // When canClose is false the right key is still consumed but does nothing,
                        // matching showPaster hiding the close hint.
                        if (canClose) {
                            pasterInterface?.onVisibilityChanged(false)
                        }
                    }
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (isFullScreen) {
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (isFullScreen) {
                    return true
                }
            }
        }
        GLog.e("return false...")
        return false
    }

    /**
     * Only the video view is removed; the overlays and controller stay, and playback is not
     * stopped here.
     */
    fun closePaster() {
        video?.let {
            removeView(it)
        }
        pasterInterface?.onClose()
    }

    /**
     * This calls pause(), while pauseIfPlaying calls pausePlayback(); both do nothing when the
     * clip is not playing.
     */
    fun pauseVideo() {
        video?.apply {
            if (isPlaying()) {
                pause()
            }
        }
    }

    /**
     * Set isFullScreen before calling this, since it picks the overlays. Unlike the fullscreen
     * methods, it does not touch the controller's visibility or the video size.
     */
    fun showPaster(pasterDataBean: PasterDataBean) {
        this.pasterDataBean = pasterDataBean
        if (pasterDataBean.canClose) {
            dividerView?.visibility = View.VISIBLE
            pasterCloseTxt?.visibility = View.VISIBLE
        } else {
            dividerView?.visibility = View.GONE
            pasterCloseTxt?.visibility = View.GONE
        }
        GLog.e("isFullScreen:${isFullScreen}")
        if (isFullScreen) {
            // "99" or an empty jumpType means OK does nothing, so no OK hint is shown.
            if (pasterDataBean.jumpType != "99" && pasterDataBean.jumpType != "") {
                pasterButton?.visibility = View.VISIBLE
            } else {
                pasterButton?.visibility = View.GONE
            }
            pasterFullButtons?.visibility = View.VISIBLE
            pasterCloseButton?.visibility = View.GONE
        } else {
            pasterButton?.visibility = View.GONE
            pasterFullButtons?.visibility = View.GONE
            pasterCloseButton?.visibility = View.VISIBLE
        }
        // The path is set and start() is called at once; pasterInterface.onStart arrives later
        // through onPrepared.
        video?.setVideoPath(pasterDataBean.playURL)
        video?.start()
    }

    fun releasePlayer() {
        // Playback is stopped before release.
        video?.stopPlayback()
        video?.release()
    }

    fun pauseIfPlaying() {
        video?.apply {
            if (isPlaying) {
                pausePlayback()
            }
        }
    }

    fun stopVideo() {
        video?.stopPlayback()
    }

    fun enterFullScreen() {
        GLog.e("toFullScreen..")
        isFullScreen = true
        mediaController?.visibility = View.GONE
        pasterDataBean?.apply {
            if (jumpType != "99" && jumpType != "") {
                pasterButton?.visibility = View.VISIBLE
            } else {
                pasterButton?.visibility = View.GONE
            }
        }
        pasterFullButtons?.visibility = View.VISIBLE
        pasterCloseButton?.visibility = View.GONE

        // The existing layout params are changed in place, so requestLayout is needed for the new
        // size to take effect.
        video?.layoutParams?.width = AutoSizeUtils.dp2px(getContext(), 960f)
        video?.layoutParams?.height = AutoSizeUtils.dp2px(getContext(), 540f)
        video?.requestLayout()
    }

    fun exitFullScreen() {
        isFullScreen = false
        mediaController?.visibility = View.VISIBLE
        pasterButton?.visibility = View.GONE
        pasterFullButtons?.visibility = View.GONE
        pasterCloseButton?.visibility = View.VISIBLE
        video?.layoutParams?.width = AutoSizeUtils.dp2px(getContext(), 404f)
        video?.layoutParams?.height = AutoSizeUtils.dp2px(getContext(), 209f)
        video?.requestLayout()
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, sets the video to GONE before the layout
     * itself changes.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            video?.setVisibility(View.VISIBLE)
        } else {
            video?.setVisibility(View.GONE)
        }
        super.setVisibility(visibility)
    }
}
