/*
 * Displays one CardData item as a focusable TV card with an image, title, focused title,
 * description, tip, tag, mantle and play icon. doChangeByType picks the mode for a screen type:
 * king-kong (bare rounded image) or one of three text layouts. It also fixes imageWidth,
 * imageHeight and transformation, which setData then reads to build and load the image URL, so it
 * has to run before setData. picUrl is shared by setData, loadImage, recycle and the image
 * callbacks, and a result whose URL no longer matches it is dropped. Focus changes go through
 * onFocusChanged, which hands off to onViewFocus when a mode has set one.
 */
package com.hx.tv.screen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import card.CardViewFactory
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.Tag
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.ScreenMainType
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import app.tv.GrayscaleViews
import me.jessyan.autosize.utils.AutoSizeUtils
import coil.request.Disposable
import coil.request.ImageResult
import target.Target2
import coil.transform.Transformation as BitmapTransformer

/**
 * description:卡片布局
 */

@SuppressLint("ViewConstructor")
open class CardLayout(
    context: Context,
    private val extraA: String? = null,
    private val extraB: String? = null,
    private val extraC: String? = null
) : RelativeLayout(context), CardColumn {
    /**
     * addAllViews(this) runs in the first init block. That block comes before the findViewById
     * properties below, and Kotlin runs initializers and init blocks in textual order, so the
     * child lookups happen only after this call.
     */
    private val focusHelper: CardViewFactory = CardViewFactory()

    /**
     * Resized URL of the current item's picture. A null or empty value means nothing to load.
     * Callbacks compare against it to discard results for an item the card no longer shows.
     */
    private var picUrl: String? = null

    override var fragment: ScreenRoomFragment? = null
    /**
     * Set only by loadImage and disposed by recycle.
     */
    private var loadDisposable: Disposable? = null
    /**
     * When non-null, onFocusChanged passes the whole focus reaction to this handler and skips its
     * built-in title swap. setKingKong and the SHORT_2 branch install one; resetLayout and recycle
     * clear it.
     */
    var onViewFocus: ((Boolean) -> Unit)? = null
    var kingKong = false

    //card的columnId
    override var columnId: String = "-1"

    //右侧播放按钮
    private var showPlayButton: Boolean = true

    /**
     * The defaults equal the LONG_2 decode size. doChangeByType overwrites them per type, and both
     * toResizedUrl and the loaders use them.
     */
    private var imageWidth: Int = AutoSizeUtils.dp2px(context, 127.5f)
    private var imageHeight: Int = AutoSizeUtils.dp2px(context, 176.5f)

    /**
     * The four corner radii are top-left, top-right, bottom-left and bottom-right, so only the top
     * edge is rounded by 4dp and the bottom corners stay square.
     */
    private val topRoundTransform = RoundedCornersTransformation(
        AutoSizeUtils.dp2px(context, 4f).toFloat(),
        AutoSizeUtils.dp2px(context, 4f).toFloat(),
        0f,
        0f
    )
    private val roundTransform = RoundedCornersTransformation(AutoSizeUtils.dp2px(context, 4f).toFloat())

    /**
     * resetLayout switches this to topRoundTransform and setKingKong switches it to
     * roundTransform. setData passes the current value to the loader, so the mode must be set
     * before binding.
     */
    private var transformation: BitmapTransformer = topRoundTransform

    init {
        // The card is 127.5dp wide and 206.5dp tall. With the default 176.5dp image, 206.5 − 176.5
        // = 30dp remains, which matches the unfocused bottom background height set in
        // onFocusChanged.
        layoutParams = LayoutParams(
            AutoSizeUtils.dp2px(context, 127.5f),
            AutoSizeUtils.dp2px(context, 206.5f)
        )
        isFocusable = true
        // Turning clipping off lets children draw outside their own bounds.
        clipChildren = false
        clipToPadding = false
        focusHelper.addAllViews(this)
    }

    /**
     * Each lookup may return null if the id is absent, which is why later code mostly uses safe
     * calls.
     */
    val tagView: Tag? = findViewById(R.id.long_tag)
    var image: HxImageView? = findViewById(R.id.long_image)
    val bottomBackGround: View? = findViewById(R.id.long_bottom_background)
    val title: HxTextViewMedium? = findViewById(R.id.long_title)
    val titleFocus: HxTextViewMedium? = findViewById(R.id.long_title_focus)
    val desc: HxTextViewNormal? = findViewById(R.id.long_desc)
    val tip: HxTextViewNormal? = findViewById(R.id.long_tip)
    val playIcon: PlayIconView? = findViewById(R.id.long_play_icon)
    val mantle: View? = findViewById(R.id.long_mantle)

    /**
     * This must come after the image lookup above, because image is still null until that
     * initializer has run.
     */
    init {
        image?.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Loads the current picUrl again into image using the current transformation and size. It
     * returns at once when there is no URL. The disposable is kept so recycle can cancel this
     * request.
     */
    private fun loadImage() {
        if (picUrl.isNullOrEmpty()) return
        loadDisposable =
            ImageLoadHelper.loadImage(
                image,
                picUrl,
                ImageLoadHelper.defaultOptions,
                transformation,
                imageWidth,
                imageHeight,
                object : Target2 {
                    override fun onSuccess(result: Drawable) {
                        // The drawable is applied on the view's message queue. At that point it is
                        // applied only if the image is still on screen and picUrl has not been
                        // cleared, for example by recycle.
                        image?.post {
                            if (image?.isShown == true) {
                                if (picUrl.isNullOrEmpty().not()) {
                                    image?.setImageDrawable(result)
                                }
                            }
                        }
                    }

                    // Only logs; the image keeps whatever drawable it already had.
                    override fun onError(error: Drawable?) {
                        GLog.e("load image:$picUrl failed")
                    }
                })
    }

    /**
     * Hides every text and overlay view and sets kingKong, which setData reads to choose the
     * placeholder and to suppress the tag and mantle. Focus then only scales the card through
     * scaleStrong, and all four corners get rounded. The play icon is not touched here.
     */
    private fun setKingKong() {
        mantle?.visibility = GONE
        tip?.visibility = GONE
        tagView?.visibility = GONE
        bottomBackGround?.visibility = GONE
        title?.visibility = GONE
        titleFocus?.visibility = GONE
        desc?.visibility = GONE
        kingKong = true
        onViewFocus = { focused ->
            AnimationHelper.scaleStrong(this, focused)
        }
        transformation = roundTransform

    }

    /**
     * Returns to the default text layout. The 8dp margins replace the 6.3dp and 5.4dp top margins
     * the SHORT_2 branch sets. titleFocus and desc start hidden because they are shown only on
     * focus. Widths, text sizes and play icon margins are not restored here; each doChangeByType
     * branch sets its own after calling this.
     */
    private fun resetLayout() {
        (titleFocus?.layoutParams as RelativeLayout.LayoutParams).topMargin =
            AutoSizeUtils.dp2px(context, 8f)
        (desc?.layoutParams as RelativeLayout.LayoutParams).topMargin =
            AutoSizeUtils.dp2px(desc.context, 8f)
        titleFocus?.gravity = Gravity.CENTER_VERTICAL
        mantle?.visibility = VISIBLE
        tip?.visibility = VISIBLE
        tagView?.visibility = VISIBLE
        bottomBackGround?.visibility = VISIBLE
        title?.visibility = VISIBLE
        titleFocus?.visibility = GONE
        desc?.visibility = GONE
        kingKong = false
        onViewFocus = null

        transformation = topRoundTransform
    }

    /**
     * Scales the card about its centre over 300ms: 1.0 to 1.1 on focus and 1.1 to 1.0 on blur.
     * This ScaleAnimation constructor takes absolute pixel pivots, hence width/2 and height/2.
     * fillAfter keeps the final scale, so a 127.5dp card stays drawn at about 140.25dp while
     * focused. Nothing happens when animations are unsupported.
     */
    private fun playScaleAnimation(focused: Boolean) {
        if (AnimationHelper.isAnimationSupported()) {
            pivotX = width / 2f
            pivotY = height / 2f
            val scaleAnimation = if (focused) {
                ScaleAnimation(
                    1.0f, 1.1f, 1.0f, 1.1f,
                    pivotX, pivotY
                )
            } else {
                ScaleAnimation(
                    1.1f, 1.0f, 1.1f, 1.0f,
                    pivotX, pivotY
                )
            }
            scaleAnimation.isFillEnabled = true
            scaleAnimation.fillAfter = true
            scaleAnimation.duration = 300
            startAnimation(scaleAnimation)
        }
    }

    /**
     * The picture source is pic when it is non-empty, otherwise picBg, resized to the current
     * imageWidth and imageHeight. The grayscale layer is applied whenever a fragment is given,
     * even when any is not a CardData.
     */
    override fun setData(any: Any, screenRoomFragment: ScreenRoomFragment?) {
        super.setData(any, screenRoomFragment)
        if (any is CardData) {
            showPlayButton = any.showPlayButton
            picUrl =
                ImageLoadHelper.toResizedUrl(
                    if (any.pic.isNullOrEmpty().not()) any.pic else any.picBg,
                    imageWidth,
                    imageHeight
                )


            // The request's URL is captured locally. If the card is bound to URL A and then to B
            // before A finishes, A's late result finds picUrl equal to B and is ignored.
            val requestUrl = picUrl
            ImageLoadHelper.loadImageIntoTarget(requestUrl,
                ImageLoadHelper.defaultOptions,
                if (kingKong) R.drawable.long_top_background else R.drawable.long_top_background_without,
                transformation,
                imageWidth,
                imageHeight,
                object : Target2 {
                    override fun onSuccess(result: Drawable) {
                        super.onSuccess(result)
                        // The result is set here only in king-kong mode or when there is no
                        // fragment. Otherwise this callback leaves the image alone, and loadImage,
                        // reached through refreshAdapter, is the path that sets it.
                        if (picUrl == requestUrl && (isKingKongMode() || screenRoomFragment == null)) {
                            image?.setImageDrawable(result)
                        }
                    }

                    // The placeholder is long_top_background in king-kong mode and
                    // long_top_background_without otherwise. A null placeholder leaves the
                    // previous drawable in place.
                    override fun onStart(placeholder: Drawable?) {
                        super.onStart(placeholder)
                        if (placeholder != null) {
                            image?.setImageDrawable(placeholder)
                        }
                    }
                },
                ImageRequestCallback(screenRoomFragment, this))

            title?.text = any.title
            // vtype "3" allows a two-line focused title and every other type allows one line. Both
            // focus handlers read maxLines: with one line the description is shown under the
            // focused title, and with two it stays hidden.
            if (any.jump?.vtype == "3") {
                titleFocus?.setSingleLine(false)
                titleFocus?.setMaxLines(2)
            } else {
                titleFocus?.setSingleLine(true)
                titleFocus?.setMaxLines(1)
            }
            titleFocus?.text = any.title
            // For vtype "1" the tip is a single space instead of any.tip.
            if (any.jump?.vtype == "1") {
                tip?.text = " "
            } else {
                tip?.text = any.tip
            }

            // A tag is shown only outside king-kong mode, and only when both tag and tagStyle are
            // non-empty.
            if (!kingKong && any.tag.isNullOrEmpty().not() && any.tagStyle.isNullOrEmpty().not()) {
                tagView?.visibility = VISIBLE
                tagView?.setData(any.tag, any.tagStyle)
            } else {
                tagView?.visibility = GONE
            }

            desc?.text = any.desc

            // The mantle shows only when the item allows a play button and the card is not in
            // king-kong mode.
            if (showPlayButton && !kingKong) {
                mantle?.visibility = VISIBLE
            } else {
                mantle?.visibility = GONE
            }

            // Each call replaces the listener, so a click always uses the latest item together
            // with the extras passed to the constructor.
            setOnClickListener {
                jumpToPage(any, extraA, extraB, extraC)
            }
        }

        if (null != screenRoomFragment) GrayscaleViews.applyLayerType(screenRoomFragment.pageName, this)
    }

    /**
     * Only delegates to the CardColumn implementation.
     */
    override fun jumpToPage(data: CardData, extraA: String?, extraB: String?, extraC: String?) {
        super.jumpToPage(data, extraA, extraB, extraC)
    }

    /**
     * Reloads through loadImage. Unlike setData's request, this path has no fragment filter and
     * reports no pending key.
     */
    override fun refreshAdapter() {
        loadImage()
    }

    /**
     * Tells the fragment when loading of this card's image starts and ends.
     */
    class ImageRequestCallback(
        private val fragment: ScreenRoomFragment?,
        private val layout: CardLayout
    ) : ImageRequest.Listener {
        /**
         * Copied at construction so that a later setData on the same layout, which overwrites
         * picUrl, cannot change the key this request removes.
         */
        private val key: String? = layout.picUrl

        /**
         * The layout's picUrl is read when this callback is created, so every report uses the URL
         * of the request it belongs to. Only onStart reports a start; the other three report an
         * end.
         */
        override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
            super.onSuccess(request, metadata)
            fragment?.removePendingKey(key)
        }

        override fun onCancel(request: ImageRequest) {
            super.onCancel(request)
            fragment?.removePendingKey(key)
        }

        override fun onStart(request: ImageRequest) {
            super.onStart(request)
            // With a null fragment nothing is reported for any event.
            fragment?.addPendingKey(key)
        }

        override fun onError(request: ImageRequest, throwable: Throwable) {
            super.onError(request, throwable)
            fragment?.removePendingKey(key)
        }
    }

    /**
     * Only delegates to the CardColumn implementation.
     */
    override fun removeFromFragment() {
        super.removeFromFragment()
    }

    /**
     * Only delegates to the CardColumn implementation.
     */
    override fun onItemFocusChanged(itemView: View, focused: Boolean) {
        super.onItemFocusChanged(itemView, focused)
    }


    /**
     * Prepares the card for reuse. Only the loadImage request is held and disposed; a late result
     * from setData's request is dropped by its picUrl comparison, because picUrl becomes null
     * here. resetLayout leaves the card in non-king-kong mode.
     */
    fun recycle() {
        image?.setImageResource(0)
        loadDisposable?.dispose()
        picUrl = null
        tip?.text = " "
        onViewFocus = null
        resetLayout()
    }

    fun isKingKongMode(): Boolean {
        return kingKong
    }

    /**
     * Call before setData. Every branch picks a display size: king-kong takes its size from
     * ScreenMainType, LONG_2 is a 127.5×176dp poster, LONG_3/SHORT_1 is 270×152dp and SHORT_2 is
     * 127.5×72dp.
     */
    @SuppressLint("RtlHardcoded")
    fun doChangeByType(type: ScreenMainType) {
        when (type) {
            ScreenMainType.KINGKONG_1,
            ScreenMainType.KINGKONG_1_WITH_TITLE,
            ScreenMainType.KINGKONG_2,
            ScreenMainType.KINGKONG_2_WITH_TITLE,
            ScreenMainType.KINGKONG_3,
            ScreenMainType.KINGKONG_3_WITH_TITLE -> {
                setKingKong()
                // In king-kong mode the image fills the whole card, and the decode size comes from
                // the per-type item size.
                image?.layoutParams?.width = LayoutParams.MATCH_PARENT
                image?.layoutParams?.height = LayoutParams.MATCH_PARENT
                imageWidth = ScreenMainType.getItemWidth(context, type)
                imageHeight = ScreenMainType.getItemHeight(context, type)
            }
            ScreenMainType.LONG_2,
            ScreenMainType.LONG_2_WITH_TITLE -> {
                // The text column is 115.5dp wide with a 6dp left margin, since 127.5 − 2×6 =
                // 115.5. The image view is 176dp tall while the decode height stays 176.5dp.
                resetLayout()
                image?.layoutParams?.width = LayoutParams.MATCH_PARENT
                image?.layoutParams?.height = AutoSizeUtils.dp2px(context, 176f)
                imageWidth = AutoSizeUtils.dp2px(context, 127.5f)
                imageHeight = AutoSizeUtils.dp2px(context, 176.5f)
                val leftMargin = AutoSizeUtils.dp2px(context, 6f)
                val width = AutoSizeUtils.dp2px(context, 115.5f)
                tip?.layoutParams?.width = width
                (tip?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin

                title?.layoutParams?.width = width
                (title?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin
                title?.setTextSize(12f)
                titleFocus?.layoutParams?.width = width
                (titleFocus?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin
                titleFocus?.setTextSize(15f)
                desc?.layoutParams?.width = width
                (desc?.layoutParams as RelativeLayout.LayoutParams).leftMargin = leftMargin
                desc?.setTextSize(12f)

                (playIcon?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(context, 131.5f)
                (playIcon?.layoutParams as RelativeLayout.LayoutParams).rightMargin =
                    AutoSizeUtils.dp2px(context, 3.5f)
            }
            ScreenMainType.LONG_3,
            ScreenMainType.LONG_3_WITH_TITLE,
            ScreenMainType.SHORT_1,
            ScreenMainType.SHORT_1_WITH_TITLE -> {
                // The text column is 250dp with a 10dp left margin (270 − 2×10 = 250), and the
                // focused title is left-aligned.
                resetLayout()
                image?.layoutParams?.width = LayoutParams.MATCH_PARENT
                image?.layoutParams?.height = AutoSizeUtils.dp2px(context, 152f)
                imageWidth = AutoSizeUtils.dp2px(context, 270f)
                imageHeight = AutoSizeUtils.dp2px(context, 152f)
                val leftMargin = AutoSizeUtils.dp2px(context, 10f)
                val width = AutoSizeUtils.dp2px(context, 250f)
                tip?.layoutParams?.width = width
                (tip?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin

                title?.layoutParams?.width = width
                (title?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin
                title?.setTextSize(12f)
                titleFocus?.gravity = Gravity.LEFT
                titleFocus?.layoutParams?.width = width
                (titleFocus?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin
                titleFocus?.setTextSize(15f)
                desc?.layoutParams?.width = width
                (desc?.layoutParams as RelativeLayout.LayoutParams).leftMargin = leftMargin
                desc?.setTextSize(12f)

                (playIcon?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(context, 107.5f)
                (playIcon?.layoutParams as RelativeLayout.LayoutParams).rightMargin =
                    AutoSizeUtils.dp2px(context, 9.3f)
            }
            ScreenMainType.SHORT_2,
            ScreenMainType.SHORT_2_WITH_TITLE -> {
                // The smallest layout uses smaller text, tighter margins and a 45.4dp play icon.
                // It is the only text layout that installs its own onViewFocus, so
                // onFocusChanged's built-in branch never runs for it.
                resetLayout()
                image?.layoutParams?.width = LayoutParams.MATCH_PARENT
                image?.layoutParams?.height = AutoSizeUtils.dp2px(context, 72f)
                imageWidth = AutoSizeUtils.dp2px(context, 127.5f)
                imageHeight = AutoSizeUtils.dp2px(context, 72f)
                val leftMargin = AutoSizeUtils.dp2px(context, 6f)
                val width = AutoSizeUtils.dp2px(context, 115.5f)
                tip?.layoutParams?.width = width
                (tip?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin

                title?.layoutParams?.width = width
                (title?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin
                title?.setTextSize(12f)
                titleFocus?.setTextSize(12.1f)
                titleFocus?.layoutParams?.width = width
                titleFocus?.gravity = Gravity.CENTER_VERTICAL
                (titleFocus?.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    leftMargin
                (titleFocus?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(context, 6.3f)

                desc?.setTextSize(10.9f)
                desc?.layoutParams?.width = width
                (desc?.layoutParams as RelativeLayout.LayoutParams).leftMargin = leftMargin
                (desc?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(context, 5.4f)

                (playIcon?.layoutParams as RelativeLayout.LayoutParams).width =
                    AutoSizeUtils.dp2px(context, 45.4f)
                (playIcon?.layoutParams as RelativeLayout.LayoutParams).height =
                    AutoSizeUtils.dp2px(context, 45.4f)
                (playIcon?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(context, 37.6f)
                (playIcon?.layoutParams as RelativeLayout.LayoutParams).rightMargin = 0

                // The visibility and size changes are posted to the message queue, while the scale
                // animation starts at once. The focused bottom background is 41.3dp here, against
                // 50dp in the built-in focus branch.
                onViewFocus = { focused ->
                    if (focused) {
                        post {
                            bottomBackGround?.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background_focus)
                            bottomBackGround?.layoutParams?.height =
                                AutoSizeUtils.dp2px(context, 41.3f)
                            if (!showPlayButton) {
                                playIcon!!.visibility = GONE
                            } else {
                                playIcon!!.visibility = VISIBLE
                            }
                            // A one-line title gets a 6.3dp top margin and shows the description.
                            // A two-line title moves up to 4.5dp and leaves the description
                            // hidden.
                            if (titleFocus!!.maxLines == 1) {
                                (titleFocus.layoutParams as RelativeLayout.LayoutParams).topMargin =
                                    AutoSizeUtils.dp2px(context, 6.3f)
                                desc!!.visibility = VISIBLE
                            } else {
                                (titleFocus.layoutParams as RelativeLayout.LayoutParams).topMargin =
                                    AutoSizeUtils.dp2px(context, 4.5f)
                                titleFocus.requestLayout()
                            }
                            title!!.visibility = GONE
                            titleFocus.visibility = VISIBLE
                        }
                    } else {
                        post {
                            bottomBackGround?.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background)
                            bottomBackGround?.layoutParams?.height =
                                AutoSizeUtils.dp2px(context, 30f)
                            title!!.visibility = VISIBLE
                            titleFocus!!.visibility = GONE
                            desc!!.visibility = GONE
                            playIcon!!.visibility = GONE
                        }
                    }

                    playScaleAnimation(focused)
                }
            }
            else -> {
                // Only resets flags and visibility. Widths, text sizes and image size stay at
                // whatever the last branch set.
                resetLayout()
            }
        }
    }

    /**
     * On gaining focus the card is moved to the end of its parent's child order, so its enlarged
     * drawing is not covered by siblings. The rest is handled by onViewFocus if one is set,
     * otherwise by the branch below.
     */
    public override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            bringToFront()
        }
        if (onViewFocus != null) {
            onViewFocus?.invoke(gainFocus)
        } else {
            // hasFocus() is true when this view or any descendant holds focus, so this checks the
            // current state rather than the gainFocus argument. The bottom background switches
            // between 50dp when focused and 30dp when not, with the title swapped for titleFocus,
            // and AnimationHelper.scaleAnimate scales the card.
            if (hasFocus()) {
                post {
                    bottomBackGround?.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background_focus)
                    bottomBackGround?.layoutParams?.height = AutoSizeUtils.dp2px(context, 50f)
                    title?.visibility = GONE
                    titleFocus?.visibility = VISIBLE
                    if (!showPlayButton) {
                        playIcon?.visibility = GONE
                    } else {
                        playIcon?.visibility = VISIBLE
                    }
                    // As in the SHORT_2 handler, the description is shown only under a one-line
                    // focused title.
                    if (titleFocus?.maxLines == 1) {
                        desc?.visibility = VISIBLE
                    }
                }
                AnimationHelper.scaleAnimate(this, gainFocus)
            } else {
                post {
                    bottomBackGround?.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background)
                    bottomBackGround?.layoutParams?.height = AutoSizeUtils.dp2px(context, 30f)
                    title?.visibility = VISIBLE
                    titleFocus?.visibility = GONE
                    desc?.visibility = GONE
                    playIcon?.visibility = GONE
                }
                AnimationHelper.scaleAnimate(this, gainFocus)
            }
        }
    }
}
