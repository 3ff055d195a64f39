/*
 * Builds a fixed set of rows once in init, then shows or hides them in refreshState whenever the
 * list is set. refreshState chooses between the hint state and a layout of up to rowCount - 1
 * titles plus a view-all row. It keeps focus on a row that is still shown, or moves it to the
 * first row or to the group. onFocusChanged passes focus from the group into a row picked by the
 * direction of travel, and the group draws its own focused look only when no row can take focus.
 * Row keys go to the setOnItemKeyListener listener along with the row's index.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.model.Movie
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.screen.R
import app.quameria.PageReportBuilder
import me.jessyan.autosize.utils.AutoSizeUtils
import kotlin.math.ceil

/**
 * The first head's left group: the latest watch history (isHistory) or favourites with a view-all
 * row below them. Signed out, or with nothing to list, it shows a hint and the group itself is
 * the click target.
 */
@SuppressLint("ViewConstructor")
class HeadLeftGroup(context: Context, private val isHistory: Boolean) : RelativeLayout(context) {
    /**
     * Receives key-down events from rows together with the row's index and returns whether the key
     * was used.
     */
    private var onItemKeyListener: ((keyCode: Int, index: Int) -> Boolean)? = null
    private var onHasFocus: (() -> Unit)? = null
    private val titleText: TextView
    private val hintText: TextView
    private val items = ArrayList<View>()
    /**
     * The last focused row. onFocusChanged returns focus to it while it is still shown, and
     * refreshState clears it in the hint state.
     */
    private var focusedItem: View? = null
    private var list: List<Movie> = mutableListOf()

    // History rows are taller, so the group holds two titles there and three favourites, each
    // followed by the view-all row.
    private val rowCount = if (isHistory) 3 else 4
    private val rowHeight = AutoSizeUtils.dp2px(context, if (isHistory) 43f else 32f)

    init {
        isFocusable = true
        clipChildren = false
        clipToPadding = false
        setBackgroundResource(R.drawable.screen_head2_history_group)
        titleText = HxTextViewMedium(context).apply {
            includeFontPadding = false
            textSize = 16f
            text = if (isHistory) "观看记录" else "我的收藏"
            setTextColor(Color.WHITE)
            addView(this, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = AutoSizeUtils.dp2px(context, 15f)
                leftMargin = AutoSizeUtils.dp2px(context, 15f)
            })
        }
        hintText = HxTextViewNormal(context).apply {
            textSize = 12f
            setTextColor(Color.WHITE)
            addView(this, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = AutoSizeUtils.dp2px(context, 56f)
                leftMargin = AutoSizeUtils.dp2px(context, 15f)
                rightMargin = AutoSizeUtils.dp2px(context, 15f)
            })
        }
        // Every row is created here once, hidden, and shown only by refreshState. Because the list
        // starts empty, this first refresh shows the hint.
        repeat(rowCount) { addItem(it) }
        refreshState()
    }

    fun setOnItemKeyListener(listener: (keyCode: Int, index: Int) -> Boolean) {
        onItemKeyListener = listener
    }

    fun setHasFocus(listener: () -> Unit) {
        onHasFocus = listener
    }

    fun setList(list: List<Movie>) {
        this.list = list
        refreshState()
    }

    private fun addItem(index: Int) {
        val item: View = if (isHistory) HistoryGroupItem(context) else FavouriteGroupItem(context)
        // A row gaining focus brings the whole group above its neighbours, calls the setHasFocus
        // listener and is recorded for later returns.
        item.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                bringToFront()
                onHasFocus?.invoke()
                focusedItem = v
            }
        }
        item.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false
            }
            // With no listener set, keys fall through to the default handling.
            onItemKeyListener?.invoke(keyCode, index) ?: false
        }
        item.visibility = View.GONE
        items.add(item)
        addView(item, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight).apply {
            // Rows stack under the title starting at 46dp; for example, with history the third row
            // starts at 46 + 2 × 43 = 132dp.
            topMargin = AutoSizeUtils.dp2px(context, 46f) + index * rowHeight
        })
    }

    private fun refreshState() {
        // Captured before the rows change, so focus can be put back afterwards.
        val focused = items.firstOrNull { it.hasFocus() }
        // Taking at most rowCount - 1 titles leaves one row for view-all; for example, five
        // favourites show three titles and a view-all row.
        val movies = list.take(rowCount - 1)
        if (!AccountCenter.getInstance().isLoggedIn || movies.isEmpty()) {
            hintText.text = if (!AccountCenter.getInstance().isLoggedIn) {
                if (isHistory) "登录账号可同步观看记录" else "登录账号可同步收藏"
            } else {
                if (isHistory) "还没有观看记录" else "还没有收藏"
            }
            hintText.visibility = View.VISIBLE
            // Sign-in is checked at click time, so signing in after the last refresh opens the
            // record page instead of login.
            setOnClickListener {
                if (!AccountCenter.getInstance().isLoggedIn) {
                    LaunchRouter.launchLogin(context)
                } else {
                    LaunchRouter.openRecordActivity(context, if (isHistory) "history" else "favorite")
                }
            }
            // Focus moves to the group before its rows go away.
            focused?.let { requestFocus() }
            items.forEach { it.visibility = View.GONE }
            focusedItem = null
            return
        }
        hintText.visibility = View.GONE
        items.forEachIndexed { index, item ->
            when {
                // Each shown title opens its own detail page, tagged for history or favourites.
                index < movies.size -> {
                    val movie = movies[index]
                    if (item is HistoryGroupItem) {
                        item.setData(movie.title, formatProgress(movie))
                    } else if (item is FavouriteGroupItem) {
                        item.setData(movie.title)
                    }
                    item.setOnClickListener {
                        LaunchRouter.openDetailWithPageInfo(
                            context,
                            movie.vid,
                            movie.epId,
                            movie.type.toString(),
                            PageReportBuilder.createFromReport(if (isHistory) "pageName_history" else "pageName_favorite")
                        )
                    }
                    item.visibility = View.VISIBLE
                }
                // The row right after the last title becomes the view-all row, so fewer titles
                // move it up; for example, one title puts it in the second row.
                index == movies.size -> {
                    if (item is HistoryGroupItem) {
                        item.setData(null, null, lookAllRecord = true)
                    } else if (item is FavouriteGroupItem) {
                        item.setData(null, showViewAll = true)
                    }
                    item.setOnClickListener {
                        LaunchRouter.openRecordActivity(context, if (isHistory) "history" else "favorite")
                    }
                    item.visibility = View.VISIBLE
                }
                else -> item.visibility = View.GONE
            }
        }
        // A focused row that is still shown keeps focus; otherwise, if focus is still within the
        // group, the first row takes it.
        if (focused != null && focused.visibility == View.VISIBLE) {
            focused.requestFocus()
        } else if (hasFocus()) {
            items[0].requestFocus()
        }
    }

    private fun formatProgress(item: Movie): String {
        // Finished titles count as 100%. Otherwise the watched share is rounded up; for example,
        // 61 of 120 gives ceil(50.83) = 51.
        val ratio = if (item.watchEnd == 1) {
            100
        } else {
            ceil(100f * item.watchLength / item.duration).toInt()
        }
        // Anything up to 1%, including 0, gets the under-1% text, and 100% or more gets the
        // finished text.
        return if (ratio <= 1) {
            "观看不足1%"
        } else if (ratio >= 100) {
            "已看完"
        } else {
            "观看至$ratio%"
        }
    }

    /**
     * With rows to show the group hands focus on to one of them; otherwise it draws its own
     * focused look.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            onHasFocus?.invoke()
        }
        // In the hint state the rows still shown are about to be hidden, so none counts.
        val shown = if (AccountCenter.getInstance().isLoggedIn && list.isNotEmpty()) {
            items.filter { it.visibility == View.VISIBLE }
        } else emptyList()
        if (gainFocus && shown.isNotEmpty()) {
            when {
                // Moving up into the group lands on the bottom shown row and moving down lands on
                // the top one. Otherwise focus returns to the last focused row if it is still
                // shown.
                direction == View.FOCUS_UP -> shown.last().requestFocus()
                direction == View.FOCUS_DOWN -> shown.first().requestFocus()
                focusedItem?.visibility == View.VISIBLE -> focusedItem?.requestFocus()
                else -> shown.first().requestFocus()
            }
        } else if (!gainFocus || shown.isEmpty()) {
            // The group shows its own focused look only when it has no rows to pass focus to, and
            // losing focus always restores the normal colours and background.
            if (gainFocus) {
                bringToFront()
                titleText.setTextColor(Color.parseColor("#111214"))
                hintText.setTextColor(Color.parseColor("#ff666666"))
                setBackgroundResource(R.drawable.screen_history_group_focus)
            } else {
                titleText.setTextColor(Color.WHITE)
                hintText.setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.screen_head2_history_group)
            }
        }
    }
}
