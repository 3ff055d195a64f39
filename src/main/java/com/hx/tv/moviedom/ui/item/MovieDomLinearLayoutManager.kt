/*
 * LinearLayoutManager that moves D-pad focus one item at a time, swallows layout exceptions and
 * smooth-scrolls with its own scroller. Focus search computes the neighbouring position and keeps
 * focus on the current view at either end of the list. When the neighbour lies past the last
 * visible item, it jumps there with scrollToPosition before the normal search runs. Smooth
 * scrolling aligns the target's start edge and travels at 35 ms per inch.
 */
package com.hx.tv.moviedom.ui.item

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class MovieDomLinearLayoutManager(
    context: Context,
    orientation: Int, reverseLayout: Boolean
) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    val context = context

    // Falls back to the last visible position when the layout params can't be read
    override fun getPosition(view: View): Int {
        try {
            return (view.getLayoutParams() as RecyclerView.LayoutParams).viewLayoutPosition
        } catch (e: Exception) {
            return findLastVisibleItemPosition()
        }
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        //返回应在focusSearch中获得焦点 或直接下一个视图的视图。
        //如果同级焦点搜索不受 RecyclerView 的控制，则是系统处理该项通常会对文本等视图进行一些特定搜索直接输入。
        //这将完全绕过系统的焦点搜索。
        var position = getPosition(focused)
        val mLastVisibleItem = findLastVisibleItemPosition()
        when (direction) {
            // Only left and right shift the position. For other directions the position is
            // unchanged, so the bounds check passes and the default search decides.
            View.FOCUS_RIGHT -> position++
            View.FOCUS_LEFT -> position--
        }
        // At the first or last item, returning the focused view keeps focus in place rather than
        // letting it leave the list.
        if (position < 0 || position >= itemCount)
            return focused
        if (position > mLastVisibleItem) scrollToPosition(position)
        return super.onInterceptFocusSearch(focused, direction)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller = PositionSmoothScroller(context)
        linearSmoothScroller.setTargetPosition(position)
        startSmoothScroll(linearSmoothScroller)
    }

    inner class PositionSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // -1 is LinearSmoothScroller's SNAP_TO_START, so the target's start edge meets the box
            // start whatever preference was passed in.
            return super.calculateDtToFit(
                viewStart,
                viewEnd,
                boxStart,
                boxEnd,
                -1
            )
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return if (displayMetrics != null)
                // Gives milliseconds per pixel, which works out to 35 ms per inch of travel. For
                // example, at 320 dpi this is 35/320 ≈ 0.109 ms per pixel.
                35f / displayMetrics.densityDpi
            else
                super.calculateSpeedPerPixel(displayMetrics)
        }
    }
}
