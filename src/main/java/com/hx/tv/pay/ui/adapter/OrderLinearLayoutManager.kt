/*
 * Lays out a RecyclerView list for TV remote navigation. It keeps left and right presses from
 * moving focus past either end of the list, and scrolls ahead when focus moves beyond the last
 * visible item. It also smooth scrolls a target item to the centre of the list at a configurable
 * speed. A listener can be attached to run after each layout pass.
 */
package com.hx.tv.pay.ui.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class OrderLinearLayoutManager(
    private val context: Context?,
    orientation: Int,
    reverseLayout: Boolean,
    private val extraLayoutSpace: Int = 0,
    private val scrollSpeed: Float = 120f
) : LinearLayoutManager(context, orientation, reverseLayout) {

    @Deprecated("Deprecated in Java")
    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        // Every layout also lays out this many pixels of items beyond the visible area; the
        // default 0 adds none.
        return extraLayoutSpace
    }

    override fun getPosition(view: View): Int {
        // 布局参数可用时取其中的位置，否则取最后一个可见项的位置
        return if (view.layoutParams is RecyclerView.LayoutParams) {
            (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        } else {
            findLastVisibleItemPosition()
        }
    }

    /**
     * Left and right move the target one position back or forward, and other directions leave it
     * unchanged. Example: with 5 items and focus on position 4, RIGHT gives 5, which is out of
     * range, so the focused view is returned and focus stays where it is.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        var position = getPosition(focused)
        val lastV = findLastVisibleItemPosition()
        when (direction) {
            View.FOCUS_LEFT -> {
                position--
            }

            View.FOCUS_RIGHT -> {
                position++
            }
        }

        // 目标项在最后一个可见项之后时先滚动过去
        if (position in 0 until itemCount) {
            if (position > lastV) {
                scrollToPosition(position)
            }

            // The base LayoutManager returns null here, which lets RecyclerView run its normal
            // focus search.
            return super.onInterceptFocusSearch(focused, direction)
        }

        return focused
    }


    /**
     * Runs after every onLayoutChildren pass, once the children are placed; null runs nothing.
     */
    var onLayoutListener: (() -> Unit)? = null
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        onLayoutListener?.invoke()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller = CenteredSmoothScroller(context).apply {
            targetPosition = position
        }
        startSmoothScroll(linearSmoothScroller)
    }

    inner class CenteredSmoothScroller(context: Context?) :
        LinearSmoothScroller(
            context
        ) {
        // 让目标项滚动到容器中间
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Moves the view's centre onto the box's centre. Example: a box of 0..1000 and a view
            // of 100..300 give 500 - 200 = 300, so the view shifts 300 px toward the end and its
            // centre lands at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Gives milliseconds per pixel, so a larger scrollSpeed scrolls more slowly. Example:
            // 120 at densityDpi 320 gives 0.375 ms, so a 1000 px scroll takes about 375 ms.
            return scrollSpeed / displayMetrics.densityDpi
        }
    }
}
