/*
 * Shows one horizontal row of CardData items through LongCardAdapter2 and restores where the user
 * left it. setData stores the fragment first, because the saved position is looked up in
 * ScreenRoomFragment.columnPositions() by that fragment and then by columnId. Restoring first
 * jumps to the item so it gets laid out, then on a posted pass centers it with RecyclerOffsets and
 * may focus it. A scroll listener records in the fragment's scroll-state map whether this row is
 * moving, and removeFromFragment drops that entry.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.screen.adapter.CardDiffCallback
import app.screen.adapter.LongCardAdapter2
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration
import app.tv.RecyclerOffsets
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.layout.ScreenLinearLayoutManager
import com.hx.tv.screen.ui.layout.ScreenMainLayout
import me.jessyan.autosize.utils.AutoSizeUtils

internal class Short3(context: Context) : RecyclerView(context), CardColumn {

    private var keyListener: View.OnKeyListener? = null
    override var columnId: String = "-1"
    var outItemHasFocus: (() -> Unit)? = null
    override var fragment: ScreenRoomFragment? = null
    private var adapter: LongCardAdapter2? = null

    init {
        setHasFixedSize(true)
        // With no per-list cache, scrapped item views go straight to the shared title pool set
        // below.
        setItemViewCacheSize(0)
        setNestedScrollingEnabled(false)

        val layoutManager = ScreenLinearLayoutManager(context, HORIZONTAL, false, millisPerInch = 50f)
        layoutManager.setRecycleChildrenOnDetach(true)
        layoutManager.setInitialPrefetchItemCount(7)
        setLayoutManager(layoutManager)
        addItemDecoration(SpaceItemDecoration.Builder(context).setOrientation(HORIZONTAL).setSpace(AutoSizeUtils.dp2px(context, 15f)).setEdgeSpace(AutoSizeUtils.dp2px(context, 60f)).build())
        setRecycledViewPool(ScreenRoomFragment.titlePool())

        adapter = LongCardAdapter2(context) { view, hasFocus ->
            if (hasFocus) {
                outItemHasFocus?.invoke()
                val state = State()
                layoutManager.smoothScrollToPosition(this, state, layoutManager.getPosition(view))
            }
        }
        // Stable ids must be enabled before setAdapter, because RecyclerView rejects the change
        // once the adapter has observers.
        adapter!!.setHasStableIds(true)
        setAdapter(adapter)

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle marks this row as not scrolling and emits "show" on the page subject; every
                // other state marks it as scrolling.
                if (newState == SCROLL_STATE_IDLE) {
                    fragment?.getScrollStates()?.put(recyclerView, false)
                    fragment?.getPageSubject()?.onNext("show")
                } else {
                    fragment?.getScrollStates()?.put(recyclerView, true)
                }
            }
        })
    }

    private fun scrollToItemAndFocus(position: Int, requestFocus: Boolean) {
        val layoutManager = layoutManager ?: return
        val childView = layoutManager.findViewByPosition(position) ?: return
        // The 15dp gap matches the decoration spacing; the returned pair is the x and y scroll
        // that centers the child.
        val itemOffsets = RecyclerOffsets.computeHorizontalCenter(this, childView, AutoSizeUtils.dp2px(context, 15f))
        scrollBy(itemOffsets[0], itemOffsets[1])
        if (requestFocus) {
            childView.requestFocus()
        }
    }

    override fun removeFromFragment() {
        fragment?.getScrollStates()?.remove(this)
    }

    override fun refreshAdapter() {
        adapter?.refreshBoundHolders()
    }

    override fun setData(any: Any, fragment: ScreenRoomFragment?) {
        super.setData(any, fragment)
        if (any is List<*>) {
            if (any.size > 0) {
                // A single non-CardData element logs and returns before the adapter is touched, so
                // a mixed list keeps the old cards; an empty list is ignored the same way.
                val resultData = arrayListOf<CardData>()
                for (i in any.indices) {
                    val first = any[i]
                    if (first is CardData) {
                        resultData.add(first)
                    } else {
                        GLog.e("setData element is not CardData")
                        return
                    }
                }
                adapter?.let {
                    it.fragment = this.fragment
                    it.mapKey = columnId
                    it.keyListener = keyListener
                    // The handler captures this call's list, so a position indexes the cards just
                    // applied.
                    it.itemClickListener = { pos ->
                        jumpToPage(resultData[pos])
                    }
                    val diffCallback = CardDiffCallback(it.cards, resultData)
                    it.cards = resultData
                    DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(it)
                    // 数据更新后，恢复滚动位置（通过 scrollToSavedPosition）
                    val hasFocus = hasFocus() || (parent as ScreenMainLayout).hasFocus()
                    // Focus is requested only if this row or its parent held it; the cast needs a
                    // ScreenMainLayout parent.
                    scrollToSavedPosition(hasFocus)
                }
            }
        }
    }

    /**
     * The listener is passed to the adapter for its items and kept so setData can pass it again.
     */
    override fun setOnKeyListener(listener: OnKeyListener?) {
        this.keyListener = listener
        adapter?.let {
            it.keyListener = listener
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Example: saved position 5 with item 5 off-screen gives a null view, so the row jumps to
        // 5, focuses it on the next pass and returns false now; a missing or negative value means
        // 0.
        var position = ScreenRoomFragment.columnPositions()[fragment]?.get(columnId) ?: 0
        if (position < 0) position = 0
        val res = layoutManager?.findViewByPosition(position)?.requestFocus()
        if (res != true) {
            scrollToPosition(position)
            post {
                scrollToItemAndFocus(position, true)
            }
        }
        return res == true
    }

    /**
     * 滚动到保存的位置，可选请求焦点
     */
    fun scrollToSavedPosition(requestFocus: Boolean = false) {
        val position = ScreenRoomFragment.columnPositions()[fragment]?.get(columnId) ?: 0
        // A negative saved position skips restoring here, while requestFocus clamps it to 0.
        if (position >= 0) {
            scrollToPosition(position)
            post {
                scrollToItemAndFocus(position, requestFocus)
            }
        }
    }

    fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
    }
}
