/*
 * Builds a focusable row that shows either a single-line title or a centered fixed label, and
 * restyles itself when focus changes. setData chooses which text is visible. onFocusChanged swaps
 * text colors and background and passes the focus state to a scale helper. hideContent hides both
 * texts until setData is called again.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.screen.R
import me.jessyan.autosize.utils.AutoSizeUtils

class FavouriteGroupItem(context: Context) : RelativeLayout(context) {
    private var titleView: HxTextViewMedium? = null
    private var viewAllText: TextView? = null

    init {
        isFocusable = true
        setBackgroundColor(Color.TRANSPARENT)

        // 标题文本
        titleView = HxTextViewMedium(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(13f)
            setIncludeFontPadding(false)
            setGravity(Gravity.CENTER_VERTICAL) // 垂直居中
            setMaxLines(1)
            setSingleLine(true)
        }
        // The title is 122 dp wide with a 15 dp left inset; longer text stays on one line.
        addView(titleView, LayoutParams(AutoSizeUtils.dp2px(context, 122f), LayoutParams.MATCH_PARENT).apply {
            leftMargin = AutoSizeUtils.dp2px(context, 15f)
        })
        
        viewAllText = HxTextViewMedium(context).apply {
            includeFontPadding = false
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.WHITE)
            text = "查看全部收藏"
        }.also {
            // The label starts hidden and fills the whole row, so it covers the title area when
            // shown.
            it.visibility = GONE
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setData(text: String?, showViewAll: Boolean = false) {
        // A null text keeps the previous title, but the visibility switch below still runs.
        if (text != null) titleView?.text = text

        if (showViewAll) {
            titleView?.visibility = GONE
            viewAllText?.visibility = VISIBLE
        } else {
            titleView?.visibility = VISIBLE
            viewAllText?.visibility = GONE
        }
    }



    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        if (gainFocus) {
            // Moves this item to the top of its parent's drawing order, so it is drawn over its
            // siblings.
            bringToFront()
            // 获得焦点时文字变为深色，并设置焦点背景
            titleView?.setTextColor(Color.parseColor("#111214"))
            // Both texts are recolored whichever one is visible, so a later setData switch keeps
            // the focused color.
            viewAllText?.setTextColor(Color.parseColor("#111214"))
            setBackgroundResource(R.drawable.screen_history_group_focus)
        } else {
            // 恢复默认状态
            titleView?.setTextColor(Color.WHITE)
            viewAllText?.setTextColor(Color.WHITE)
            setBackgroundColor(Color.TRANSPARENT)
        }

        // Called on both gain and loss of focus; the helper receives the focus flag to tell them
        // apart.
        AnimationHelper.scaleAnimateWithOptions(this, gainFocus, true)
    }

    /**
     * 隐藏标题和查看全部文本
     */
    fun hideContent() {
        // Neither text is shown afterwards; a later setData call makes one of them visible again.
        titleView?.setVisibility(GONE)
        viewAllText?.setVisibility(GONE)
    }
}
