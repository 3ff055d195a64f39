/*
 * LinearLayoutManager with one-step D-pad focus handling and layout that swallows exceptions,
 * whose smooth scroller centres the target item and takes its speed from the adjustable
 * speedFactor. Moving left or right past either end keeps focus on the current view. A neighbour
 * beyond the last visible item is brought in with scrollToPosition before the default focus search
 * runs.
 */
package com.hx.tv.moviedom.ui.item

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class MovieDomListLinearLayoutManager(
    context: Context,
    orientation: Int, reverseLayout: Boolean
) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    val context = context

    /**
     * 滑动速度的系数 比重
     */
    var speedFactor = 100f

    override fun getPosition(child: View): Int {
        var pos = 0
        pos = super.getPosition(child)
        return pos
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        var position = focused.let { getPosition(it) }
        val mLastVisibleItem = findLastVisibleItemPosition()
        when (direction) {
            View.FOCUS_RIGHT -> position++
            View.FOCUS_LEFT -> position--
        }
        // The bounds check uses itemCount, so focus stays put at position 0 going left and at the
        // last item going right.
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
        val linearSmoothScroller = ListSmoothScroller(context)
        linearSmoothScroller.setTargetPosition(position)
        startSmoothScroll(linearSmoothScroller)
    }

    inner class ListSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {

            // Returns the distance between the box centre and the view centre, so the item ends up
            // centred. For example, box 0..1000 and view 1200..1400 give 500 − 1300 = −800, which
            // moves the view 800 px toward the start.
            return (boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2))

        }

        /**
         * 计算滑动速度 displayMetrics.densityDpi：屏幕像素密度（最小刻度）
         * @param displayMetrics DisplayMetrics
         * @return Float
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return if (displayMetrics != null)
                // With the default speedFactor of 100, a 160 dpi screen gives 0.625 ms per pixel.
                speedFactor / displayMetrics.densityDpi
            else
                super.calculateSpeedPerPixel(displayMetrics)
        }
    }
}
