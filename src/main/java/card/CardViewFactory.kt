/*
 * Builds and styles the child views of a fixed-size card in two ways: createCardLayout plus
 * addAllViews make a fresh RelativeLayout and fill it, while styleChildren restyles the children
 * an existing CardLayout already holds. Both paths run the same open style hooks, so a subclass
 * that overrides one hook changes both. The hooks assign the card tag and the view ids that
 * CardViewHolder looks up. Most children are placed relative to the bottom background by its id.
 */
package card

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.RelativeLayout
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.Tag
import com.hx.tv.screen.R
import com.hx.tv.screen.ui.view.CardLayout
import com.hx.tv.screen.ui.view.PlayIconView
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Every method is open except styleChildren and addAllViews, which fix the order in which the
 * hooks run.
 */
open class CardViewFactory {

    /**
     * 设置视图样式
     */
    open fun styleCardLayout(cardLayout: CardLayout) {
        // CardViewHolder finds the card by this tag with findViewWithTag. createCardLayout repeats
        // the same tag, size, background and flags, so a change here must be made there too.
        cardLayout.tag = "card_relativeLayout"
        // The card is 127.5 by 206.5 dp, converted to pixels by AutoSizeUtils. The 176 dp image
        // plus the 30 dp bottom strip fill 206 dp of this height.
        cardLayout.layoutParams = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(cardLayout.context, 127.5f),
                AutoSizeUtils.dp2px(cardLayout.context, 206.5f)
        )
        cardLayout.setBackgroundResource(R.drawable.screen_card_background)
        cardLayout.isFocusable = true
        // With clipping off, children can draw past the card's bounds and padding.
        cardLayout.clipChildren = false
        cardLayout.clipToPadding = false
    }

    open fun styleImage(view: View) {
        view.setBackgroundResource(R.drawable.long_top_background)

        // CardViewHolder finds this view by its id, so each hook's id must stay in step with the
        // holder's lookups.
        view.id = R.id.long_image
        view.layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                AutoSizeUtils.dp2px(view.context, 176f)
        )
    }

    open fun styleBottomBackground(backgroundBottom: View) {
        backgroundBottom.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background)
        backgroundBottom.id = R.id.long_bottom_background

        val lp = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                AutoSizeUtils.dp2px(backgroundBottom.context, 30f)
        )
        // Pins the strip to the card's bottom edge. The mantle, tip, title and focus title are all
        // placed relative to long_bottom_background, so this id must stay on this view.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        backgroundBottom.layoutParams = lp
    }

    open fun styleMantle(view: View) {
        view.setBackgroundResource(com.hx.tv.common.R.drawable.long_mantle_background)
        view.id = R.id.long_mantle

        val lp = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                AutoSizeUtils.dp2px(view.context, 30f)
        )
        // Sits directly above the 30 dp strip. On a 206.5 dp card that spans 146.5 to 176.5 dp
        // from the top, covering the lower part of the 176 dp image.
        lp.addRule(RelativeLayout.ABOVE, R.id.long_bottom_background)
        view.layoutParams = lp
    }

    open fun styleTag(view: Tag) {
        view.id = R.id.long_tag

        val lp = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                AutoSizeUtils.dp2px(view.context, 16.5f)
        )
        // Goes in the top-left corner, 16.5 dp tall, with its width taken from its content.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        view.layoutParams = lp
    }

    open fun styleTip(tip: HxTextViewNormal) {
        tip.id = R.id.long_tip
        tip.setTextColor(Color.WHITE)
        tip.textSize = 11f
        tip.gravity = Gravity.LEFT
        tip.maxLines = 1
        tip.isSingleLine = true
        // Unlike the title, the tip ends with an ellipsis when its text is wider than 90 dp.
        tip.ellipsize = TextUtils.TruncateAt.END

        val lp = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(tip.context, 90f),
                LayoutParams.WRAP_CONTENT
        )
        // Its bottom edge sits 6 dp above the bottom strip, so the tip overlays the image and
        // mantle rather than the strip.
        lp.addRule(RelativeLayout.ABOVE, R.id.long_bottom_background)
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.leftMargin = AutoSizeUtils.dp2px(tip.context, 6f)
        lp.bottomMargin = AutoSizeUtils.dp2px(tip.context, 6f)
        tip.layoutParams = lp
    }

    open fun styleTitle(title: HxTextViewMedium) {
        title.id = R.id.long_title
        title.setTextColor(Color.WHITE)
        title.textSize = 12f
        title.gravity = Gravity.LEFT
        title.maxLines = 1
        title.isSingleLine = true

        val lp = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(title.context, 115f),
                LayoutParams.WRAP_CONTENT
        )
        // Its top is level with the bottom strip plus a 9 dp margin, so the title sits inside the
        // 30 dp strip. No ellipsize is set here.
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.long_bottom_background)
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.leftMargin = AutoSizeUtils.dp2px(title.context, 6f)
        lp.topMargin = AutoSizeUtils.dp2px(title.context, 9f)
        title.layoutParams = lp
    }

    open fun styleTitleFocus(titleFocus: HxTextViewMedium) {
        titleFocus.id = R.id.long_title_focus
        titleFocus.setTextColor(Color.parseColor("#111214"))
        titleFocus.textSize = 15f
        titleFocus.gravity = Gravity.CENTER_VERTICAL
        titleFocus.maxLines = 1
        titleFocus.isSingleLine = true

        val lp = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(titleFocus.context, 115f),
                LayoutParams.WRAP_CONTENT
        )
        // Uses the same anchor as the title, but with an 8 dp margin and larger text. It starts
        // GONE and takes no space until made visible.
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.long_bottom_background)
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.leftMargin = AutoSizeUtils.dp2px(titleFocus.context, 6f)
        lp.topMargin = AutoSizeUtils.dp2px(titleFocus.context, 8f)
        titleFocus.visibility = View.GONE
        // Adds 5 dp, in pixels, of extra line spacing with a multiplier of 1.0.
        titleFocus.setLineSpacing(AutoSizeUtils.dp2px(titleFocus.context, 5f).toFloat(), 1.0f)
        titleFocus.layoutParams = lp
    }

    open fun styleDesc(desc: HxTextViewNormal) {
        desc.id = R.id.long_desc
        desc.setTextColor(Color.parseColor("#666666"))
        desc.textSize = 12f
        desc.gravity = Gravity.LEFT
        desc.maxLines = 1
        desc.isSingleLine = true

        val lp = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(desc.context, 115f),
                LayoutParams.WRAP_CONTENT
        )
        // Placed below the focus title, not the plain title, and it also starts GONE.
        lp.addRule(RelativeLayout.BELOW, R.id.long_title_focus)
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.leftMargin = AutoSizeUtils.dp2px(desc.context, 6f)
        lp.topMargin = AutoSizeUtils.dp2px(desc.context, 8f)
        desc.visibility = View.GONE
        desc.layoutParams = lp
    }

    open fun stylePlayIcon(playIconView: PlayIconView) {
        playIconView.id = R.id.long_play_icon

        val lp = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(playIconView.context, 46.3f),
                AutoSizeUtils.dp2px(playIconView.context, 46.3f)
        )
        // Set 3.7 dp in from the right. The 131.5 dp top margin plus the 46.3 dp size runs it from
        // 131.5 to 177.8 dp, so it straddles the image's bottom edge at 176 dp.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp.rightMargin = AutoSizeUtils.dp2px(playIconView.context, 3.7f)
        lp.topMargin = AutoSizeUtils.dp2px(playIconView.context, 131.5f)
        playIconView.visibility = View.GONE
        playIconView.layoutParams = lp
    }

    /**
     * 设置视图样式
     */
    fun styleChildren(cardLayout: CardLayout) {
        // Styles the card first, then each child the CardLayout exposes. Null children are
        // skipped, so a card missing some parts still has the rest styled.
        styleCardLayout(cardLayout)

        with(cardLayout) {
            image?.also { styleImage(it) }
            bottomBackGround?.also { styleBottomBackground(it) }
            mantle?.also { styleMantle(it) }
            tagView?.also { styleTag(it) }
            tip?.also { styleTip(it) }
            title?.also { styleTitle(it) }
            titleFocus?.also { styleTitleFocus(it) }
            desc?.also { styleDesc(it) }
            playIcon?.also { stylePlayIcon(it) }
        }
    }

    /**
     * 创建CardLayout
     */
    open fun createCardLayout(context: Context): RelativeLayout {
        // Returns a plain RelativeLayout, not a CardLayout, so styleChildren cannot take the
        // result. Its children come from addAllViews.
        val cardLayout = RelativeLayout(context)
        cardLayout.tag = "card_relativeLayout"
        cardLayout.layoutParams = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(context, 127.5f),
                AutoSizeUtils.dp2px(context, 206.5f)
        )
        cardLayout.setBackgroundResource(R.drawable.screen_card_background)
        cardLayout.isFocusable = true
        cardLayout.clipChildren = false
        cardLayout.clipToPadding = false
        return cardLayout
    }

    /**
     * 向CardLayout里面添加背景图
     */
    open fun addImage(layout: RelativeLayout) {
        val image = HxImageView(layout.context)
        styleImage(image)
        // Index 0 puts the image first in drawing order, beneath every other child, even when it
        // is added after them.
        layout.addView(image, 0)
    }

    /**
     * 向CardLayout里面添加底图
     */
    open fun addBottomBackground(layout: RelativeLayout) {
        val bottomBackground = View(layout.context)
        styleBottomBackground(bottomBackground)
        layout.addView(bottomBackground)
    }

    /**
     * 向CardLayout里面添加大图蒙层
     */
    open fun addMantle(layout: RelativeLayout) {
        val mantle = View(layout.context)
        styleMantle(mantle)
        layout.addView(mantle)
    }

    /**
     * 向CardLayout里面添加标签
     */
    open fun addTag(layout: RelativeLayout) {
        val tagView = Tag(layout.context)
        styleTag(tagView)
        layout.addView(tagView)
    }

    /**
     * 向CardLayout里面添加左下角角标
     */
    open fun addTip(layout: RelativeLayout) {
        val tip = HxTextViewNormal(layout.context)
        styleTip(tip)
        layout.addView(tip)
    }

    /**
     * 向CardLayout里面添加标题文字
     */
    open fun addTitle(layout: RelativeLayout) {
        val title = HxTextViewMedium(layout.context)
        styleTitle(title)
        layout.addView(title)
    }

    /**
     * 向CardLayout里面添加标题文字
     */
    open fun addTitleFocus(layout: RelativeLayout) {
        val titleFocus = HxTextViewMedium(layout.context)
        styleTitleFocus(titleFocus)
        layout.addView(titleFocus)
    }

    /**
     * 向CardLayout里面添加描述文字
     */
    open fun addDesc(layout: RelativeLayout) {
        val desc = HxTextViewNormal(layout.context)
        styleDesc(desc)
        layout.addView(desc)
    }

    /**
     * 向CardLayout里面添加播放键
     */
    open fun addPlayIcon(layout: RelativeLayout) {
        val playIconView = PlayIconView(layout.context)
        stylePlayIcon(playIconView)
        layout.addView(playIconView)
    }

    /**
     * 添加所有的view
     */
    fun addAllViews(layout: RelativeLayout) {
        // The bottom background is added before the views anchored to its id. Each later add is
        // drawn on top, so the play icon is drawn last.
        addImage(layout)
        addBottomBackground(layout)
        addMantle(layout)
        addTag(layout)
        addTip(layout)
        addTitle(layout)
        addTitleFocus(layout)
        addDesc(layout)
        addPlayIcon(layout)
    }
}
