/*
 * Lays out a RecyclerView linearly while steering D-pad focus and scrolling.
 * onInterceptFocusSearch stops left and right focus at the first and last items, and scrolls ahead
 * when the next item is off screen. It relies on getPosition, whose fallback is the last visible
 * position. smoothScrollToPosition runs CenterSmoothScroller, which centers the target and sets
 * its speed from screen density.
 */
package com.hx.tv.ui.fragment

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ExitLayoutManager : LinearLayoutManager {
    val mContext: Context

    constructor(
        context: Context, orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout) {
        mContext = context
    }

    override fun getPosition(view: View): Int {
        val position =
            if ((view.layoutParams is RecyclerView.LayoutParams)) (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition else findLastVisibleItemPosition()
        return position
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {

        val position = getPosition(focused)
        val lastPosition = findLastVisibleItemPosition()

        val nextPostion = when (direction) {
            View.FOCUS_RIGHT -> position + 1
            View.FOCUS_LEFT -> position -1
            else ->{ position }
        }

        // Out of range means moving past an end. With 5 items, RIGHT from position 4 gives 5, so
        // the focused view is returned and focus stays put. Up and down keep the same position and
        // go to the default search.
        if (nextPostion >= 0 && nextPostion < itemCount) {
            if(nextPostion> lastPosition){
                scrollToPosition(nextPostion)
            }
            return super.onInterceptFocusSearch(focused, direction)
        }

        return focused
    }


    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Any throwable from layout is printed and not rethrown, so that layout pass just
            // ends.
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
        val scroller: RecyclerView.SmoothScroller = CenterSmoothScroller(mContext)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    inner class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            if (displayMetrics != null) {
                // Milliseconds per pixel: at 320 dpi this is about 0.11 ms, so 1000 px take about
                // 109 ms.
                return 35f / displayMetrics.densityDpi
            }
            return super.calculateSpeedPerPixel(displayMetrics)
        }

        // Scrolls so that the target view ends up centered in the parent.
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Box 0..1000 and view 100..300 give 500 - 200 = 300, moving the view's center onto
            // the box's center.
            return (boxStart + (boxEnd - boxStart) / 2
                    - (viewStart + (viewEnd - viewStart) / 2))
        }
    }

}
