/*
 * Grid layout manager for a TV list that keeps D-pad focus inside the item range and brings the
 * next item into view. A left or right focus search moves one adapter position. At either end
 * focus stays put. Past the last visible item the list jumps there before the normal grid search
 * runs. Smooth scrolls use an inner scroller that aligns the target's end with the list's end at a
 * fixed per-density speed.
 */
package com.hx.tv.common.ui.tvrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScreenGridLayoutManager : GridLayoutManager {
    /**
     * Kept so smoothScrollToPosition can build its scroller; it may be null, since every
     * constructor accepts null.
     */
    private var context: Context? = null

    constructor(context: Context?, spanCount: Int) : super(context, spanCount) {
        this.context = context
    }

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(
        context,
        spanCount,
        orientation,
        reverseLayout
    ) {
        this.context = context
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        this.context = context
    }

    override fun getPosition(view: View): Int {
        // Views without RecyclerView layout params report the last visible position instead of
        // their own.
        return if (view.layoutParams is RecyclerView.LayoutParams) {
            (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        } else findLastVisibleItemPosition()
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        var nextPosition = getPosition(focused)
        val lastVisiblePosition = findLastVisibleItemPosition()
        // Up and down leave the position unchanged, so here they are only bounds-checked and are
        // left to the grid search.
        when (direction) {
            View.FOCUS_LEFT -> nextPosition--
            View.FOCUS_RIGHT -> nextPosition++
        }

        // 边界情况的判断
        return if (nextPosition < 0 || nextPosition >= itemCount) {
            // Returning the focused view keeps focus in place, e.g. RIGHT on the last of 20 items
            // gives 20, which is not below itemCount.
            focused
        } else {
            // Jumping first lays out the off-screen item, so the super search can find it.
            if (nextPosition > lastVisiblePosition) {
                // 滚动到指定位置
                scrollToPosition(nextPosition)
            }
            super.onInterceptFocusSearch(focused, direction)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Exceptions from the grid layout pass are printed, not rethrown.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val smoothScroller = ScreenSmoothScroller(context)
        smoothScroller.setTargetPosition(position)
        startSmoothScroll(smoothScroller)
    }

    inner class ScreenSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // With SNAP_TO_END the result is boxEnd - viewEnd whatever preference is passed, e.g.
            // a box end of 1000 and a view end of 1200 scroll by -200.
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_END)
        }

        public override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // This is milliseconds per pixel: at 320 dpi it is 35 / 320 ≈ 0.11 ms, so 1000 px
            // takes about 110 ms.
            return displayMetrics?.let { 35f / it.densityDpi } ?: super.calculateSpeedPerPixel(
                displayMetrics
            )
        }
    }
}
