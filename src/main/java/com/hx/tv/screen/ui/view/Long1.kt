/*
 * Shows a horizontal RecyclerView row of CardData cards for a ScreenRoomFragment. setData diffs
 * the new list against the adapter's current cards, wires the click and key listeners, and then
 * restores the row's remembered position through scrollToColumn. Positions are read from
 * ScreenRoomFragment.columnPositions(), keyed first by fragment and then by columnId. Scrolling to
 * a card takes two steps: scrollToPosition so the card gets laid out, then a posted centring
 * scroll with optional focus. The row records its scroll state in the fragment's map while
 * attached, and removeFromFragment drops that entry.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.screen.adapter.CardDiffCallback
import app.screen.adapter.LongCardAdapter
import com.hx.tv.common.ui.adapter.divider.SpaceItemDecoration
import app.tv.RecyclerOffsets
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.layout.ScreenLinearLayoutManager
import com.hx.tv.screen.ui.layout.ScreenMainLayout
import me.jessyan.autosize.utils.AutoSizeUtils

class Long1(context: Context) : RecyclerView(context), CardColumn {
    /**
     * Key into the per-fragment position map; setData also gives it to the adapter as mapKey.
     */
    override var columnId: String = "-1"
    override var fragment: ScreenRoomFragment? = null
    private var adapter: LongCardAdapter? = null
    /**
     * Kept so that setData can hand it to the adapter again each time the data is replaced.
     */
    private var keyListener: OnKeyListener? = null
    /**
     * Called each time a card in this row gains focus, before the row scrolls to that card.
     */
    var outItemHasFocus: (() -> Unit)? = null

    init {
        setHasFixedSize(true)
        setItemViewCacheSize(0)
        setNestedScrollingEnabled(false)

        // 配置LayoutManager
        val manager = ScreenLinearLayoutManager(context, HORIZONTAL, false).apply {
            // Returns children to the shared pool set below when the row is detached, so other
            // rows can reuse those views.
            recycleChildrenOnDetach = true
            initialPrefetchItemCount = 7
        }
        layoutManager = manager

        // 配置间距装饰器
        addItemDecoration(
            SpaceItemDecoration.Builder(context).setOrientation(HORIZONTAL)
                .setSpace(AutoSizeUtils.dp2px(context, 15f))
                .setEdgeSpace(AutoSizeUtils.dp2px(context, 60f)).build()
        )

        // 配置共享ViewPool
        setRecycledViewPool(ScreenRoomFragment.cardPool())

        // 初始化适配器
        adapter = LongCardAdapter(context) { itemView, hasFocus ->
            handleItemFocus(this, manager, itemView, hasFocus)
        }.apply {
            // Stable ids let RecyclerView keep item identity through the full rebind in
            // notifyCardsChanged.
            setHasStableIds(true)
        }
        setAdapter(adapter)

        // 滚动监听器
        addOnScrollListener(object : OnScrollListener() {
            // Records whether this row is scrolling in the fragment's map. Going idle also emits
            // "show" on the fragment's page subject.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == SCROLL_STATE_IDLE) {
                    fragment?.getScrollStates()?.put(recyclerView, false)
                    fragment?.getPageSubject()?.onNext("show")
                } else {
                    fragment?.getScrollStates()?.put(recyclerView, true)
                }
            }
        })
    }
    override fun onItemFocusChanged(itemView: View, hasFocus: Boolean) {
        super<CardColumn>.onItemFocusChanged(itemView, hasFocus)
    }

    override fun removeFromFragment() {
        // Only clears the scroll-state entry; the saved column position is left in place.
        fragment?.getScrollStates()?.remove(this)
    }

    override fun jumpToPage(
        cardData: CardData,
        pageName: String?,
        pageParams: String?,
        module: String?
    ) {
        super<CardColumn>.jumpToPage(cardData, pageName, pageParams, module)
    }

    override fun refreshAdapter() {
        // Rebinds the holders already on screen without changing the card list.
        adapter?.refreshBoundHolders()
    }

    fun notifyCardsChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun scrollToColumn(isFocused: Boolean = false) {
        // A missing entry falls back to 0, and a negative saved value skips scrolling entirely.
        val position = ScreenRoomFragment.columnPositions()[fragment]?.get(columnId) ?: 0
        if (position >= 0) {
            scrollToPosition(position)
            // Posted so it runs after layout; only then can findViewByPosition return the card.
            // For example, a saved 5 scrolls card 5 into view, and on the next frame it is
            // centred.
            post {
                scrollToItemAndFocus(this, position, isFocused)
            }
        }
    }

    /**
     * Focuses the remembered card directly and returns true when its view is attached. Otherwise
     * it scrolls, focuses after layout and returns false, even though focus may arrive later.
     * Unlike scrollToColumn, a negative saved index such as -1 becomes 0.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val lastIndex = ScreenRoomFragment.columnPositions()[fragment]?.get(columnId) ?: 0
        val itemIndex = if (lastIndex >= 0) lastIndex else 0
        val itemView = layoutManager?.findViewByPosition(itemIndex)
        if (itemView?.requestFocus() == true) return true
        scrollToPosition(itemIndex)
        post {
            scrollToItemAndFocus(this, itemIndex, true)
        }
        return false
    }

    /**
     * An empty list returns early and keeps the old cards. A non-CardData element is logged and
     * returns from setData itself through the inline map, so no update happens. Failed casts and
     * other exceptions are caught and printed.
     */
    override fun setData(data: Any, fragment: ScreenRoomFragment?) {
        super<CardColumn>.setData(data, fragment)
        try {
            val list = data as List<*>
            if (list.isEmpty()) return

            val cardDataList = list.map { item ->
                (item as? CardData) ?: return GLog.e("setData element is not CardData")
            }

            adapter?.let { cardAdapter ->
                cardAdapter.fragment = this.fragment
                cardAdapter.mapKey = columnId
                cardAdapter.keyListener = keyListener
                // The lambda captures this call's list, so a position past its end is ignored.
                cardAdapter.itemClickListener = click@{ position ->
                    if (position >= cardDataList.size) return@click
                    jumpToPage(cardDataList[position])
                }

                // 创建 DiffUtil 回调
                val diffCallback = CardDiffCallback(cardAdapter.cards, cardDataList)
                cardAdapter.cards = ArrayList(cardDataList)

                // 应用差异并更新
                DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(cardAdapter)
                // The restored card also takes focus if this row or its ScreenMainLayout parent
                // currently holds focus.
                val isFocused = hasFocus() || (parent as ScreenMainLayout).hasFocus()
                scrollToColumn(isFocused)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super is not called, so the listener is not installed on the row view; only the adapter's
     * items receive it.
     */
    override fun setOnKeyListener(keyListener: OnKeyListener?) {
        this.keyListener = keyListener
        adapter?.keyListener = keyListener
    }

    companion object {
        /**
         * Focus loss is ignored. On gain it notifies the owner first, then smoothly scrolls to the
         * focused card's adapter position.
         */
        private fun handleItemFocus(
            holder: Long1,
            layoutManager: ScreenLinearLayoutManager,
            view: View?,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                holder.outItemHasFocus?.invoke()
                layoutManager.smoothScrollToPosition(
                    holder,
                    State(),
                    layoutManager.getPosition(view!!)
                )
            }
        }

        private fun scrollToItemAndFocus(
            holder: Long1,
            position: Int,
            shouldFocus: Boolean
        ) {
            // Returns silently if the card is not laid out yet, so there is no scroll and no
            // focus.
            val layoutManager = holder.layoutManager ?: return
            val targetView = layoutManager.findViewByPosition(position) ?: return

            // 15dp matches the item spacing given to the row's SpaceItemDecoration.
            val offsets =
                RecyclerOffsets.computeHorizontalCenter(holder, targetView, AutoSizeUtils.dp2px(holder.context, 15f))
            // The computed pair is applied as x and y offsets that bring the card to the row's
            // centre.
            holder.scrollBy(offsets[0], offsets[1])

            if (shouldFocus) targetView.requestFocus()
        }
    }
}
