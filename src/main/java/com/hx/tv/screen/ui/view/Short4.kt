/*
 * Shows one horizontal row of CardData posters through PosterCardAdapter, sharing the head view
 * pool with other rows of this kind. setData records the fragment, takes only lists made entirely
 * of CardData, diffs them into the adapter and scrolls back to the position saved for this
 * columnId under that fragment. Restoring is two-step: scrollToPosition gets the item laid out,
 * then a posted pass centers it with RecyclerOffsets and optionally focuses it. The fragment's
 * scroll-state map tracks whether the row is moving until removeFromFragment removes it.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.screen.adapter.CardDiffCallback
import app.screen.adapter.PosterCardAdapter
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration
import app.tv.RecyclerOffsets
import com.hx.tv.common.ui.view.HxRecyclerView
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.layout.ScreenLinearLayoutManager
import com.hx.tv.screen.ui.layout.ScreenMainLayout
import me.jessyan.autosize.utils.AutoSizeUtils

internal class Short4(context: Context) : HxRecyclerView(context), CardColumn {

    var outItemHasFocus: (() -> Unit)? = null
    private var keyListener: View.OnKeyListener? = null
    override var columnId: String = "-1"
    override var fragment: ScreenRoomFragment? = null
    private var adapter: PosterCardAdapter? = null

    init {
        interceptBack = true
        setHasFixedSize(true)
        setItemViewCacheSize(0)
        setNestedScrollingEnabled(false)
        // The smooth scroll speed argument is 80 here, against 50 in Short3, with fewer items
        // prefetched.
        val layoutManager = ScreenLinearLayoutManager(context, HORIZONTAL, false, millisPerInch = 80f)
        layoutManager.setRecycleChildrenOnDetach(true)
        layoutManager.setInitialPrefetchItemCount(3)
        setLayoutManager(layoutManager)
        addItemDecoration(SpaceItemDecoration.Builder(context).setOrientation(HORIZONTAL).setSpace(AutoSizeUtils.dp2px(context, 15f)).setEdgeSpace(AutoSizeUtils.dp2px(context, 60f)).build())
        setRecycledViewPool(ScreenRoomFragment.headPool())
        // Any item gaining focus runs outItemHasFocus, then smooth-scrolls the row to that item's
        // adapter position.
        adapter = PosterCardAdapter(context) { view, hasFocus ->
            if (hasFocus) {
                outItemHasFocus?.invoke()
                val state = State()
                layoutManager.smoothScrollToPosition(this, state, layoutManager.getPosition(view))
            }
        }
        // This must come before setAdapter, since RecyclerView refuses stable-id changes once
        // observers are registered.
        adapter!!.setHasStableIds(true)
        setAdapter(adapter)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When idle, the row is marked still and "show" goes to the page subject; any
                // other state marks it moving.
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
        // The 15dp gap equals the item spacing; index 0 is the horizontal and index 1 the vertical
        // scroll that centers the child.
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
        // Non-lists and empty lists leave the current cards as they are.
        if (any !is List<*>) return
        if (any.size <= 0) return
        val resultData = arrayListOf<CardData>()
        for (i in any.indices) {
            val first = any.get(i)
            if (first is CardData) {
                resultData.add(first)
            } else {
                // One wrong element drops the whole list, so the adapter keeps its previous cards.
                GLog.e("setData element is not CardData")
                return
            }
        }
        adapter?.let {
            it.fragment = this.fragment
            it.mapKey = columnId
            it.keyListener = keyListener
            // Positions index the list captured by this call.
            it.itemClickListener = { pos ->
                jumpToPage(resultData[pos])
            }
            val diffCallback = CardDiffCallback(it.cards, resultData)
            it.cards = resultData
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(it)
            // 数据更新后，恢复滚动位置（通过 scrollToSavedPosition）
            val hasFocus = hasFocus() || (parent as ScreenMainLayout).hasFocus()
            // Focus follows only if this row or its ScreenMainLayout parent had it.
            scrollToSavedPosition(hasFocus)
        }
    }

    /**
     * Item views get the listener through the adapter; the stored copy is reapplied by setData.
     */
    override fun setOnKeyListener(listener: OnKeyListener?) {
        this.keyListener = listener
        adapter?.let {
            it.keyListener = listener
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Example: saved position 4 not on screen gives a null view, so the row scrolls to 4,
        // focuses it after layout and returns false; no entry or a negative value becomes 0.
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
        // Unlike requestFocus, a negative value here cancels the restore instead of using 0.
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
