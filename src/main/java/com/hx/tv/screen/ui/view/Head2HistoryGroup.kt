/*
 * Builds a focusable TV panel for watch history that shows one of three layouts: a login prompt
 * when no account is signed in, an empty-history hint, or two rows showing the first movie and a
 * link to the full record. Construction and every assignment to list run refreshState, which reads
 * the login flag at that moment, picks the layout, sets click targets and tries to keep focus on a
 * visible view. In the list layout, focus entering the panel is handed on to a row. In the other
 * two layouts the panel keeps focus itself and restyles its header.
 */
package com.hx.tv.screen.ui.view

import account.AccountCenter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.model.Movie
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.screen.R
import me.jessyan.autosize.utils.AutoSizeUtils
import app.quameria.PageReportBuilder
import kotlin.math.ceil

@SuppressLint("ViewConstructor")
class Head2HistoryGroup(context: Context) : RelativeLayout(context) {
    /**
     * Receives key-down codes from the rows, with the row index (0 for the movie row, 1 for the
     * view-all row). Returning true consumes the key, and a null listener leaves the key to
     * default handling.
     */
    var onItemKeyListener: ((keyCode: Int, pos: Int) -> Boolean)? = null

    var hasFocus: (() -> Unit)? = null

    private var titleImage: ImageView? = null
    private var titleText: TextView? = null

    private var topDivider: View? = null
    private var bottomDivider: View? = null


    private var hintText: TextView? = null

    // last focused item
    private var focusedItem: View? = null

    /**
     * Filled with two rows in init; refreshState and onFocusChanged index them as 0 and 1
     * directly, so at least two must exist.
     */
    private val items: MutableList<Head2HistoryGroupItem> = mutableListOf()
    /**
     * Setting this re-runs refreshState at once; only the first entry is ever displayed.
     */
    var list: List<Movie> = mutableListOf()
        set(value) {
            field = value
            refreshState()
        }

    /**
     * Clipping is turned off for children and padding so rows scaled up on focus are not cut off
     * at the panel edge.
     */
    init {
        isFocusable = true
        clipChildren = false
        clipToPadding = false
        setBackgroundResource(R.drawable.screen_head2_history_group)
        initTitleImage()
        initTitleText()
        initTopDivider()
        initHintText()
        initBottomDivider()
        repeat(2) { addItem(it) }
        refreshState()
    }

    private fun initTitleImage() {
        titleImage = HxImageView(context).apply {
            id = R.id.screen_history_title_image
            scaleType = ImageView.ScaleType.CENTER_CROP
            val layoutParams = LayoutParams(
                AutoSizeUtils.dp2px(context, 24f),
                AutoSizeUtils.dp2px(context, 24f)
            )
            setImageResource(R.drawable.screen_history_item_focus)
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 11f)
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 15f)
            visibility = View.GONE
            addView(this, layoutParams)
        }
    }

    /**
     * Row 0 is 62dp tall at the top. Row 1 is 39.5dp tall and starts at pos * 62dp = 62dp,
     * directly under row 0 and at the same offset as the bottom divider.
     */
    private fun addItem(pos: Int) {
        Head2HistoryGroupItem(context).apply {
            val height = if (pos == 1) {
                AutoSizeUtils.dp2px(context, 39.5f)
            } else {
                AutoSizeUtils.dp2px(context, 62f)
            }
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            // bringToFront raises the whole panel among its siblings so the scaled row is not
            // covered. The row is also remembered so that focus entering sideways can return to
            // it.
            onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    this@Head2HistoryGroup.bringToFront()
                    this@Head2HistoryGroup.hasFocus?.invoke()
                    focusedItem = v
                }
            }
            // Only key-down events are forwarded, so each press reaches the listener once rather
            // than again on key-up.
            setOnKeyListener { _, keyCode, event ->
                if (event?.action != KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener false
                }
                onItemKeyListener?.invoke(keyCode, pos) ?: false
            }
            layoutParams.topMargin = pos * AutoSizeUtils.dp2px(context, 62f)
            visibility = View.GONE
            items.add(this)
            this@Head2HistoryGroup.addView(this, layoutParams)
        }
    }

    private fun initTopDivider() {
        topDivider = View(context).apply {
            setBackgroundColor(Color.parseColor("#0CFFFFFF"))
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 1f))
            // At 46dp this sits under the header title, which is only shown in the login and empty
            // layouts.
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 46f)
            visibility = View.GONE
            addView(this, layoutParams)
        }
    }

    private fun initBottomDivider() {
        bottomDivider = View(context).apply {
            setBackgroundColor(Color.parseColor("#0CFFFFFF"))
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 1f))
            // At 62dp this marks the seam between row 0 and row 1 and is shown only in the list
            // layout.
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 62f)
            visibility = View.GONE
            addView(this, layoutParams)
        }
    }

    private fun initTitleText() {
        titleText = HxTextViewMedium(context).apply {
            includeFontPadding = false
            textSize = 16f
            text = "观看记录"
            setTextColor(Color.parseColor("#FFFFFF"))
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, R.id.screen_history_title_image)
            }
            layoutParams.topMargin = AutoSizeUtils.dp2px(context, 15f)
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 6f)
            visibility = View.GONE
            addView(this, layoutParams)
        }
    }

    private fun initHintText() {
        hintText = HxTextViewNormal(context).apply {
            textSize = 14f
            val layoutParams = LayoutParams(AutoSizeUtils.dp2px(context, 169f), AutoSizeUtils.dp2px(context, 22f))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.bottomMargin = AutoSizeUtils.dp2px(context, 19.5f)
            layoutParams.leftMargin = AutoSizeUtils.dp2px(context, 15f)
            setTextColor(Color.WHITE)
            visibility = View.GONE
            addView(this, layoutParams)

        }
    }

    /**
     * First records which row, if any, holds focus, because hiding a focused row would drop focus.
     * In the layouts that hide the rows, focus is pulled onto the panel itself. In the list layout
     * it is handed back to that row if it is still visible.
     */
    private fun refreshState() {
        var requestPos: View? = null
        items.forEach {
            if (it.hasFocus()) {
                requestPos = it
            }
        }
        topDivider?.visibility = View.GONE
        bottomDivider?.visibility = View.GONE
        if (!AccountCenter.getInstance().isLoggedIn) {
            titleImage?.visibility = View.VISIBLE
            titleText?.visibility = View.VISIBLE
            topDivider?.visibility = View.VISIBLE
            hintText?.text = "登录账号可同步观看记录"
            hintText?.visibility = View.VISIBLE
            bottomDivider?.visibility = View.GONE

            setOnClickListener {
                LaunchRouter.launchLogin(context)
            }
            // This calls the panel's own requestFocus, not the row's, so focus moves to the panel
            // before the row that held it is hidden.
            requestPos?.let { requestFocus() }
            items.forEach {
                it.clearViews()
                it.visibility = View.GONE
            }
            if (hasFocus()) {
                requestPos?.let { requestFocus() }
            }
        } else {
            if (list.isEmpty()) {
                titleImage?.visibility = View.VISIBLE
                titleText?.visibility = View.VISIBLE
                topDivider?.visibility = View.VISIBLE
                hintText?.text = "还没有观看记录"
                hintText?.visibility = View.VISIBLE
                requestPos?.let { requestFocus() }
                items.forEach {
                    it.clearViews()
                    it.visibility = View.GONE
                }
                setOnClickListener {
                    LaunchRouter.openRecordActivity(context, "history")
                }
            } else {
                titleImage?.visibility = View.GONE
                titleText?.visibility = View.GONE
                hintText?.visibility = View.GONE
                topDivider?.visibility = View.GONE
                bottomDivider?.visibility = View.VISIBLE

                // Always true in this branch. Row 0 shows the first movie and row 1 only the
                // view-all label, so a list of one entry fills both rows.
                if (list.isNotEmpty()) {
                    items[0].setData(list[0].title, formatProgress(list[0]))
                    items[0].visibility = View.VISIBLE
                    // The listener reads list when clicked, so it opens whichever entry is first
                    // at that moment.
                    items[0].setOnClickListener {
                        LaunchRouter.openDetailWithPageInfo(
                            context,
                            list[0].vid,
                            list[0].epId,
                            list[0].type.toString(),
                            PageReportBuilder.createFromReport("pageName_history")
                        )
                    }


                    bottomDivider?.visibility = View.VISIBLE
                    items[1].setData(null, null, viewAllOnly = true)
                    items[1].visibility = View.VISIBLE
                    items[1].setOnClickListener {
                        LaunchRouter.openRecordActivity(context, "history")
                    }

                    // Focus was on the panel itself, left there by the login or empty layout, and
                    // now moves to row 0. The panel's focused background and scale are therefore
                    // reset to the unfocused look.
                    if (hasFocus() && requestPos == null) {
                        items[0].requestFocus()
                        setBackgroundResource(R.drawable.screen_head2_history_group)
                        AnimationHelper.setPressedScale(this, false)
                    }
                }
                // Returns focus to the row that held it before the refresh.
                if (requestPos != null && requestPos?.visibility == View.VISIBLE) {
                    requestPos?.requestFocus()
                }
            }
        }
    }

    /**
     * 格式化观看进度文案
     */
    private fun formatProgress(item: Movie): String {
        // A watchEnd of 1 counts as finished whatever the lengths. Otherwise the share is rounded
        // up: 30 of 120 gives 25, shown as 观看至25%, and 0.4 of 120 gives ceil(0.33) = 1, which
        // falls into the at-most-1 case. A zero duration gives infinity, shown as finished, or NaN
        // when watchLength is also 0, and NaN converts to 0.
        val ratio = if (item.watchEnd == 1) {
            100
        } else {
            ceil(100f * item.watchLength / item.duration).toInt()
        }
        return if (ratio <= 1) {
            "观看不足1%"
        } else if (ratio >= 100) {
            "已看完"
        } else {
            "观看至$ratio%"
        }
    }

    /**
     * In the list layout, gaining focus passes it straight to a row. Moving up (entering from
     * below) goes to row 1, moving down goes to row 0, and any other direction goes to the last
     * focused row or row 0. In the login and empty layouts the panel swaps its header colours,
     * icon and background, then scales. In the list layout, losing focus changes nothing here
     * because the rows restyle themselves.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            hasFocus?.invoke()
        }
        if (list.isNotEmpty() && AccountCenter.getInstance().isLoggedIn && gainFocus) {
            if (direction == View.FOCUS_UP && items[1].visibility == VISIBLE) {
                items[1].requestFocus()
            } else if (direction == View.FOCUS_DOWN) {
                items[0].requestFocus()
            } else {
                if (focusedItem != null) {
                    focusedItem?.requestFocus()
                } else {
                    items[0].requestFocus()
                }
            }
        } else {
            if (!AccountCenter.getInstance().isLoggedIn || list.isEmpty()) {
                if (gainFocus) {
                    bringToFront()
                    titleText?.setTextColor(Color.parseColor("#111214"))
                    hintText?.apply {
                        setTextColor(Color.parseColor("#ff666666"))
                    }
                    titleImage?.setImageResource(R.drawable.screen_history_item)
                    setBackgroundResource(R.drawable.screen_history_group_focus)
                    topDivider?.setBackgroundColor(Color.parseColor("#0C111214"))
                } else {
                    titleText?.setTextColor(Color.WHITE)
                    hintText?.setTextColor(Color.WHITE)
                    titleImage?.setImageResource(R.drawable.screen_history_item_focus)
                    setBackgroundResource(R.drawable.screen_head2_history_group)
                    topDivider?.setBackgroundColor(Color.parseColor("#0CFFFFFF"))
                }
                AnimationHelper.setPressedScale(this, gainFocus)
            }
        }
    }
}
