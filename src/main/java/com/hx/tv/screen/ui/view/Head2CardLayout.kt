package com.hx.tv.screen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import coil.transform.RoundedCornersTransformation
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.Tag
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.video.player.HXMediaPlayer
import me.jessyan.autosize.utils.AutoSizeUtils

/***
 ***超长卡片
 **/
@SuppressLint("ViewConstructor")
class Head2CardLayout constructor(context: Context) : RelativeLayout(context) {

    lateinit var imageView: HxImageView
    private lateinit var tip: HxTextViewNormal
    private lateinit var backgroundBottom: View
    private lateinit var title: HxTextViewMedium
    private lateinit var desc: HxTextViewNormal
    private lateinit var mantle: View

    var player: HXMediaPlayer? = null
    private lateinit var tagView: Tag

    private lateinit var playIconView: PlayIconView

    var cardData: CardData? = null
        set(value) {
            // The initial image is queued when the previous value was null or another card. The
            // posted block reads cardData when it runs, so it shows whichever data is current by then.
            if (field == null || field != value) {
                post { showInitialImage() }
            }
            field = value
            // The bind is posted on every assignment, even when the same data is set again. Each
            // bind runs setMainPlay, so a focused card rebuilds its player each time.
            post { bindData(value) }
        }

    /**
     * Children are added in this order, so each later view draws above the earlier ones. The cover
     * is at the bottom, then the image, then the bottom strip, mantle, tag, texts and play icon.
     * isFocusable lets the card take focus so that onFocusChanged can start and stop playback.
     */
    init {
        isFocusable = true
        addCoverView()
        addImageView()
        addBottomBackground()
        addMantle()
        addTag()
        addTipText()
        addTitleText()
        addDescText()
        addPlayIcon()
    }

    private fun addCoverView() {
        // The cover view has the same 232dp height as the image view and lies beneath it.
        addView(CoverView(context), LayoutParams(LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 232f)))
    }

    private fun addImageView() {
        imageView = HxImageView(context)
        imageView.id = R.id.long_image
        imageView.setBackgroundResource(R.drawable.long_top_background)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 232f)))
    }

    private fun addBottomBackground() {
        backgroundBottom = View(context)
        backgroundBottom.setBackgroundResource(R.drawable.head2_bottom_background)
        backgroundBottom.id = R.id.long_bottom_background
        addView(backgroundBottom, LayoutParams(LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 60f)).apply {
            addRule(ALIGN_PARENT_BOTTOM)
        })
    }

    private fun addMantle() {
        mantle = View(context)
        mantle.id = R.id.long_mantle
        mantle.setBackgroundResource(com.hx.tv.common.R.drawable.long_mantle_background)
        addView(mantle, LayoutParams(LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 30f)).apply {
            addRule(ABOVE, R.id.long_bottom_background)
        })
    }

    private fun addTag() {
        tagView = Tag(context)
        tagView.id = R.id.long_tag
        addView(tagView, LayoutParams(LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(context, 17f)).apply {
            addRule(ALIGN_PARENT_LEFT)
            addRule(ALIGN_PARENT_TOP)
        })
    }

    private fun addPlayer(){
        // The player is built at 412.5 by 232 dp, which matches the size the still image is loaded
        // at.
        player = HXMediaPlayer(context, AutoSizeUtils.dp2px(context, 412.5f), AutoSizeUtils.dp2px(context, 232f)).apply {
            setHXMediaPlayerListener(object : HXMediaPlayer.PlayerListener{
                // This can fire after focus has moved away. In that case the still image stays
                // visible and playback is not started.
                override fun onReady() {
                    //播放器加载完成
                    if (this@Head2CardLayout.hasFocus()){
                        //确保在获取焦点的时候才隐藏背景图
                        this@Head2CardLayout.imageView.visibility = GONE
                        this@Head2CardLayout.player?.startWithAudioFocus()
                    }
                }

                // When the video ends while the card still has focus, it is started again, so it
                // loops until focus leaves.
                override fun complete() {
                    if (this@Head2CardLayout.hasFocus()) {
                        this@Head2CardLayout.player?.start()
                    }
                }
            })
        }
        // Index 0 places the player beneath every other child, including the cover and the image.
        // The video only shows once onReady hides the image.
        addView(player, 0, LayoutParams(AutoSizeUtils.dp2px(context, 412.5f), AutoSizeUtils.dp2px(context, 232f)))
    }

    private fun addPlayIcon() {
        playIconView = PlayIconView(context).apply {
            id = R.id.long_play_icon
        }
        val params = LayoutParams(AutoSizeUtils.dp2px(context, 70f), AutoSizeUtils.dp2px(context, 70f)).apply {
            addRule(ALIGN_PARENT_TOP)
            addRule(ALIGN_PARENT_RIGHT)
            rightMargin = AutoSizeUtils.dp2px(context, 15f)
            // The icon is 70dp square with a 190dp top margin, so it spans 190 to 260dp from the
            // top. That reaches 28dp past the bottom of the 232dp image area.
            topMargin = AutoSizeUtils.dp2px(context, 190f)
        }
        // The icon is hidden at first; onFocusChanged shows it while the card is focused.
        playIconView.visibility = GONE
        addView(playIconView, params)
    }

    //副标题
    private fun addTipText() {
        tip = HxTextViewNormal(context)
        tip.id = R.id.long_tip
        tip.setTextColor(Color.WHITE)
        tip.setTextSize(12f)
        tip.setGravity(Gravity.LEFT)
        tip.setMaxLines(1)
        tip.setSingleLine(true)
        tip.setEllipsize(TextUtils.TruncateAt.END)
        // The tip is tied to the top of the bottom strip by ABOVE, with a 10dp gap. The title and
        // description sit inside that strip.
        addView(tip, LayoutParams(AutoSizeUtils.dp2px(context, 200f), LayoutParams.WRAP_CONTENT).apply {
            addRule(ABOVE, R.id.long_bottom_background)
            addRule(ALIGN_PARENT_LEFT)
            leftMargin = AutoSizeUtils.dp2px(context, 15f)
            bottomMargin = AutoSizeUtils.dp2px(context, 10f)
        })
    }

    //标题
    private fun addTitleText() {
        title = HxTextViewMedium(context)
        title.id = R.id.long_title
        title.setTextColor(Color.WHITE)
        title.setTextSize(16f)
        title.setGravity(Gravity.LEFT)
        title.setMaxLines(1)
        title.setSingleLine(true)
        addView(title, LayoutParams(AutoSizeUtils.dp2px(context, 382.5f), LayoutParams.WRAP_CONTENT).apply {
            // The title starts 12dp below the top edge of the 60dp bottom strip, and the
            // description follows 8dp under the title.
            addRule(ALIGN_TOP, R.id.long_bottom_background)
            addRule(ALIGN_PARENT_LEFT)
            leftMargin = AutoSizeUtils.dp2px(context, 15f)
            topMargin = AutoSizeUtils.dp2px(context, 12f)
        })
    }

    //描述
    private fun addDescText() {
        desc = HxTextViewNormal(context)
        desc.id = R.id.long_desc
        desc.setTextColor(Color.WHITE)
        desc.setTextSize(12f)
        desc.setGravity(Gravity.LEFT)
        desc.setMaxLines(1)
        desc.setSingleLine(true)
        addView(desc, LayoutParams(AutoSizeUtils.dp2px(context, 382.5f), LayoutParams.WRAP_CONTENT).apply {
            addRule(BELOW, R.id.long_title)
            addRule(ALIGN_PARENT_LEFT)
            leftMargin = AutoSizeUtils.dp2px(context, 15f)
            topMargin = AutoSizeUtils.dp2px(context, 8f)
        })
    }

    /**
     * The image shows the gif when it is non-empty and the pic otherwise. Only the two top corners
     * are rounded by 4dp; the bottom corners stay square. If cardData is null, both sources are
     * null.
     */
    private fun showInitialImage() {
        GLog.e("初始设置图片")
        imageView.visibility = VISIBLE
        ImageLoadHelper.displayImage(
            imageView,
            if (cardData?.gif.isNullOrEmpty()) cardData?.pic else cardData?.gif,
            transformer = RoundedCornersTransformation(
                AutoSizeUtils.dp2px(context, 4f).toFloat(),
                AutoSizeUtils.dp2px(context, 4f).toFloat(),
                0f,
                0f
            ),
            width = AutoSizeUtils.dp2px(context, 412.5f),
            height = AutoSizeUtils.dp2px(context, 232f)
        )
    }

    /**
     * Calling setMainPlay with the current focus state first means a focused card restarts
     * playback for the new data. An unfocused card keeps or restores its still image.
     */
    private fun bindData(data: CardData?) {
        setMainPlay(hasFocus())
        // The tag is hidden when there is no data or when either the tag text or its style is null
        // or empty. Both values are needed by setData.
        if (data == null || data.tag.isNullOrEmpty() || data.tagStyle.isNullOrEmpty()){
            tagView.visibility = GONE
        } else {
            tagView.setData(data.tag!!, data.tagStyle!!)
        }
        // When data is null, these assignments clear all three texts.
        tip.text = data?.tip
        title.text = data?.title
        desc.text = data?.desc
    }

    /**
     * The runnable reads cardData when it runs rather than when it is posted, so the path always
     * comes from the latest data.
     */
    private val videoPathRunnable = Runnable {
        player?.setVideoPath(cardData?.videoPath)
    }

    private fun setMainPlay(isPlay: Boolean) {
        // When asked to play, any player already attached here is reset and removed before a fresh
        // one is added. This keeps at most one player child on the card.
        if (isPlay) {
            if (player?.parent == this) {
                player?.resetPlayer()
                removeView(player)
            }
            addPlayer()
            // Removing the pending runnable first means repeated calls within a second leave only
            // one path assignment queued.
            removeCallbacks(videoPathRunnable)
            //延迟设置播放路径
            postDelayed(videoPathRunnable, 1000)
        } else {
            // When asked to stop, the pending path is cancelled before the player is reset and
            // detached. Otherwise the runnable could still set a path on the dropped player.
            removeCallbacks(videoPathRunnable)
            player?.resetPlayer()
            removeView(player)
            // The image is reloaded only when onReady had hidden it. An image that is still
            // visible keeps the picture it already shows.
            if (imageView.visibility != VISIBLE) {
                imageView.visibility = VISIBLE
                ImageLoadHelper.displayImage(
                    imageView,
                    if (cardData?.gif.isNullOrEmpty()) cardData?.pic else cardData?.gif,
                    transformer = RoundedCornersTransformation(
                        AutoSizeUtils.dp2px(context, 4f).toFloat(),
                        AutoSizeUtils.dp2px(context, 4f).toFloat(),
                        0f,
                        0f
                    ),
                    width = AutoSizeUtils.dp2px(context, 412.5f),
                    height = AutoSizeUtils.dp2px(context, 232f)
                )
            }
        }
    }

    /**
     * A focus change starts or stops the video through setMainPlay. It also switches the bottom
     * strip and text colours between the focused and normal styles, and shows or hides the play
     * icon.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        setMainPlay(gainFocus)
        if (gainFocus) {
            backgroundBottom.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background_focus)
            title.setTextColor(Color.parseColor("#111214"))
            desc.setTextColor(Color.parseColor("#666666"))
            playIconView.visibility = VISIBLE
        } else {
            backgroundBottom.setBackgroundResource(R.drawable.head2_bottom_background)
            title.setTextColor(Color.WHITE)
            desc.setTextColor(Color.WHITE)
            playIconView.visibility = GONE
        }
    }
}
