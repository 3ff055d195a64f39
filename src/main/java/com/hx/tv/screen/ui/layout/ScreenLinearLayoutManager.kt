/*
 * Lays out RecyclerView items like LinearLayoutManager, but with a fixed extra layout space,
 * left/right focus kept inside the item range, a listener run after each layout pass, and smooth
 * scrolling that centers the target. onInterceptFocusSearch relies on getPosition to find the
 * focused item. smoothScrollToPosition builds a CenterSmoothScroller, which reads millisPerInch
 * from this manager to set its speed.
 */
package com.hx.tv.screen.ui.layout

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 投屏使用的LinearLayoutManager，支持居中平滑滚动、左右焦点移动时的滚动处理以及布局完成回调
 */
class ScreenLinearLayoutManager(
    private val context: Context?,
    orientation: Int,
    reverseLayout: Boolean,
    private val extraLayoutSpace: Int = 0,
    private val millisPerInch: Float = 120f,
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * 布局完成回调
     */
    var layoutCallback: (() -> Unit)? = null

    @Deprecated("Deprecated in Java")
    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        // The constructor value is returned for every state, whether or not a scroll is running.
        return extraLayoutSpace
    }

    override fun getPosition(view: View): Int {
        val params = view.layoutParams
        return if (params is RecyclerView.LayoutParams) {
            params.viewLayoutPosition
        } else {
            // Views without RecyclerView.LayoutParams report the last visible position instead of
            // their own.
            findLastVisibleItemPosition()
        }
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        var targetPosition = getPosition(focused)
        
        // 计算目标位置
        when (direction) {
            // Only left and right move the target; for other directions it stays at the focused
            // position and the default search below handles them.
            View.FOCUS_LEFT -> targetPosition--
            View.FOCUS_RIGHT -> targetPosition++
        }
        
        val lastVisiblePosition = findLastVisibleItemPosition()
        
        return if (targetPosition in 0 until itemCount) {
            // A target past the last visible item is scrolled into view first, so the default
            // search can find a laid-out view there.
            if (targetPosition > lastVisiblePosition) {
                // 滚动到目标位置
                scrollToPosition(targetPosition)
            }
            super.onInterceptFocusSearch(focused, direction)
        } else {
            // Out-of-range targets keep focus where it is: with 10 items, FOCUS_RIGHT from
            // position 9 gives 10, which fails the range check.
            focused
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The callback runs on every call, after the superclass has placed the children.
        super.onLayoutChildren(recycler, state)
        // 布局完成后触发回调
        layoutCallback?.invoke()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int,
    ) {
        // The given recyclerView and state are not used; the scroller takes only the target
        // position and is started by this manager.
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    inner class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(
            viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int,
        ): Int {
            // Ignores snapPreference and returns the distance from the view center to the box
            // center: box 0..1000 and view 100..300 give 500 - 200 = 300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel: with the default 120 at 320 dpi, 120 / 320 = 0.375 ms per
            // pixel, so a larger millisPerInch scrolls slower.
            return millisPerInch / displayMetrics.densityDpi
        }
    }
}
