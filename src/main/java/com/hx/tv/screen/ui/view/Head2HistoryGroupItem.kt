/*
 * Draws one row of the watch-history panel: either a title above a small icon and a subtitle, or a
 * single view-all label. Head2HistoryGroup fills it through setData, which also picks which form
 * is visible, and clearViews hides every child until setData runs again. Gaining or losing focus
 * swaps text colours, the icon image and the background, and animates the row's scale.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.screen.R
import me.jessyan.autosize.utils.AutoSizeUtils

class Head2HistoryGroupItem(context: Context) : RelativeLayout(context) {
    private val titleText: HxTextViewMedium?
    private val thumbnail: ImageView?
    private val subtitleText: HxTextViewNormal?
    private val viewAllText: TextView?

    init {
        // Focusable on its own so the D-pad can move between rows. The transparent background is
        // the unfocused look that onFocusChanged restores.
        isFocusable = true
        setBackgroundColor(Color.TRANSPARENT)
        titleText = HxTextViewMedium(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(14f)
            id = R.id.screen_history_item_title
            includeFontPadding = false
            gravity = Gravity.LEFT
            setMaxLines(1)
            maxLines = 1
            isSingleLine = true
            // The fixed 169 by 14dp box, together with single-line mode, keeps a long title on one
            // line.
            val layoutParams = LayoutParams(
                AutoSizeUtils.dp2px(context, 169f),
                AutoSizeUtils.dp2px(context, 14f)
            )
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 15f)
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 13f)
            addView(this, layoutParams)
        }
        thumbnail = HxImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.screen_history_item_focus)
            id = R.id.screen_history_item_image
            val layoutParams = LayoutParams(
                AutoSizeUtils.dp2px(context, 12f),
                AutoSizeUtils.dp2px(context, 10f)
            ).apply {
                // Both the icon and the subtitle are placed relative to the title's id, so the
                // title must keep that id.
                addRule(RelativeLayout.BELOW, R.id.screen_history_item_title)
            }
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 16f)
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 9.5f)
            addView(this, layoutParams)
        }
        subtitleText = HxTextViewNormal(context).apply {
            includeFontPadding = false
            setTextSize(11f)
            setTextColor(Color.parseColor("#999999"))
            gravity = Gravity.LEFT
            setMaxLines(1)
            maxLines = 1
            isSingleLine = true
            val layoutParams = LayoutParams(
                AutoSizeUtils.dp2px(context, 149f),
                AutoSizeUtils.dp2px(context, 11f)
            )
            layoutParams.addRule(RelativeLayout.BELOW, R.id.screen_history_item_title)
            // Sits right of the icon, in the same band below the title.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.screen_history_item_image)
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 7f)
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 9f)
            addView(this, layoutParams)
        }
        viewAllText = HxTextViewMedium(context).apply {
            includeFontPadding = false
            setTextSize(12f)
            setTextColor(Color.WHITE)
            text = "查看全部记录"
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 13.5f)
            // Starts hidden; only setData with viewAllOnly shows it.
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 63.5f)
            visibility = View.GONE
            addView(this, layoutParams)
        }
    }

    fun clearViews() {
        titleText?.visibility = View.GONE
        subtitleText?.visibility = View.GONE
        thumbnail?.visibility = View.GONE
        viewAllText?.visibility = View.GONE
    }

    /**
     * bringToFront lifts the row above its sibling inside the panel so the scale animation is not
     * covered. The focused state uses the screen_history_item icon, and the unfocused state
     * returns to the screen_history_item_focus icon set in init.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            bringToFront()
            titleText?.setTextColor(Color.parseColor("#111214"))
            viewAllText?.setTextColor(Color.parseColor("#111214"))
            subtitleText?.setTextColor(Color.parseColor("#666666"))
            thumbnail?.setImageResource(R.drawable.screen_history_item)
            setBackgroundResource(R.drawable.screen_history_group_focus)
        } else {
            titleText?.setTextColor(Color.WHITE)
            viewAllText?.setTextColor(Color.WHITE)
            subtitleText?.setTextColor(Color.parseColor("#999999"))
            setBackgroundColor(Color.TRANSPARENT)
            thumbnail?.setImageResource(R.drawable.screen_history_item_focus)
        }
        AnimationHelper.scaleAnimateWithOptions(this, gainFocus, true)
    }

    /**
     * Only non-null arguments replace text, so null keeps the previous title or subtitle, as when
     * row 1 switches to the view-all form. viewAllOnly shows just the label. Otherwise the title,
     * icon and subtitle are shown and the label is hidden, which undoes clearViews.
     */
    fun setData(title: String?, subtitle: String?, viewAllOnly: Boolean = false) {
        title?.apply {
            titleText?.text = title
        }
        subtitle?.apply {
            subtitleText?.text = subtitle
        }
        if (viewAllOnly) {
            titleText?.visibility = View.GONE
            thumbnail?.visibility = View.GONE
            subtitleText?.visibility = View.GONE
            viewAllText?.visibility = View.VISIBLE
        } else {
            titleText?.visibility = View.VISIBLE
            thumbnail?.visibility = View.VISIBLE
            subtitleText?.visibility = View.VISIBLE
            viewAllText?.visibility = View.GONE
        }
    }
}
