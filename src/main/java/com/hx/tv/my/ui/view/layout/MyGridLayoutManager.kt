/*
 * Grid layout manager whose smooth scroll lands the target item centred in the RecyclerView
 * instead of just bringing it into view. smoothScrollToPosition builds a GridCenterScroller each
 * time, and its calculateDtToFit returns the offset between the box centre and the item centre.
 */
package com.hx.tv.my.ui.view.layout

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class MyGridLayoutManager(
    private val context: Context?,
    orientation: Int,
    reverseLayout: Boolean,
    spanCount: Int = 1
) : GridLayoutManager(context , spanCount, orientation, reverseLayout) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearCenterScroller = GridCenterScroller(context)
        linearCenterScroller.targetPosition = position
        startSmoothScroll(linearCenterScroller)
    }

    /**
     * 使当前RecyclerView的Item选中时居中
     */
    inner class GridCenterScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Box centre minus view centre, ignoring snapPreference. With box 0..1000 and view
            // 100..300, it gives 500 - 200 = 300, which moves the item by 300 so its centre sits
            // at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
