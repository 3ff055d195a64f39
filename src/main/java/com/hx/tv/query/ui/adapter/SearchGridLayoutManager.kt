/*
 * A grid layout manager for search results that steers D-pad focus and centres smooth scrolls.
 * Focus search works out the neighbour position from the focused view. If that position lies past
 * the last visible item, it scrolls there first, then lets the grid choose the view. Smooth
 * scrolls use an inner scroller that centres the target at its own speed. Any error thrown by the
 * base layout is printed instead of propagated.
 */
package com.hx.tv.query.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SearchGridLayoutManager : GridLayoutManager {

    /**
     * Every constructor sets this; it is kept for the CenterSmoothScroller built in
     * smoothScrollToPosition.
     */
    private val context: Context?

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

    constructor(
        context: Context?,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
    }

    override fun getPosition(view: View): Int {
        val position =
            if (view.layoutParams is RecyclerView.LayoutParams) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                lp.viewLayoutPosition
            } else {
                // Views without RecyclerView.LayoutParams are treated as the last visible item.
                findLastVisibleItemPosition()
            }
        return position
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        var nextPosition = getPosition(focused)
        val lastVisiblePos = findLastVisibleItemPosition()
        // Only left and right move the position; up, down and other directions keep the focused
        // position, so no pre-scroll happens for them.
        when (direction) {
            View.FOCUS_LEFT -> {
                nextPosition--
            }
            View.FOCUS_RIGHT -> {
                nextPosition++
            }
        }

        var result: View? = focused
        // Out-of-range targets keep focus where it is, e.g. pressing left at position 0 gives -1
        // and returns the focused view.
        if (nextPosition in 0 until itemCount) {
            // 如果是向下查找的时候，目标位置与最后一个可见的item之间还有一段距离，就要先执行数据item数据的预加载。
            if (nextPosition > lastVisiblePos) {
                // Example: focus at 7 with last visible 7, pressing right gives 8, so item 8 is
                // laid out before super searches for it.
                scrollToPosition(nextPosition)
            }
            result = super.onInterceptFocusSearch(focused, direction)
        }
        return result
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Any Throwable ends this layout pass quietly after its stack trace is printed.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val scroller = CenterSmoothScroller(context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    inner class CenterSmoothScroller : LinearSmoothScroller {
        constructor(context: Context?) : super(context)

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns the shift that puts the view centre on the box centre, ignoring
            // snapPreference; box 0..1000 and view 100..300 give 500 - 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return if (displayMetrics != null) {
                // Milliseconds per pixel; at 320 dpi this is 35/320 ≈ 0.11, so 1000 px takes about
                // 109 ms.
                35F / displayMetrics.densityDpi
            } else {
                super.calculateSpeedPerPixel(displayMetrics)
            }
        }
    }
}
