/*
 * Horizontal-focus and centring layout manager for a linear RecyclerView. onInterceptFocusSearch
 * moves the target position left or right. When that position falls past the last visible item, it
 * jumps there so the view exists before normal focus search runs. At either end it keeps focus on
 * the current view. smoothScrollToPosition uses LinearCenterScroller, which centres the item and
 * scrolls at 35/densityDpi ms per pixel.
 */
package com.hx.tv.my.ui.view.layout

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.hx.tv.common.util.GLog

class MyLinearLayoutManager(val context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout)  { // 构造函数


    //重写onInterceptFocusSearch
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val current  = getPosition(focused)//获取当前获取到焦点的position
        val last = findLastVisibleItemPosition()//获取RecyclerView  最后一个可见的 Item 的位置。
        // Only left and right change the index; other directions keep current and fall through to
        // the base search.
        var next = when (direction) {
            View.FOCUS_LEFT -> current-1
            View.FOCUS_RIGHT -> current+1
            else -> current
        }
        // Keeping focus on the same view at the first or last item stops focus from escaping the
        // list.
        if (next < 0||next >= itemCount) {//判断边界 边界不做处理，系统自动处理
            return focused
        }

        // Only the trailing edge is checked; moving left past the first visible item relies on the
        // base search.
        if (next > last) {//下一个位置超出了屏幕，需要滚动
            scrollToPosition(next)//滚动到下一个位置
        }
        return super.onInterceptFocusSearch(focused, direction)
    }

    override fun smoothScrollToPosition(
        re: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        GLog.error("smoothScrollToPosition:"+position)
        val resService = LinearCenterScroller(context)
        //设置要显示的位置
        resService.targetPosition = position
        //执行滚动
        startSmoothScroll(resService)
    }

    /**
     * 使当前RecyclerView的Item选中时居中
     */
    inner class LinearCenterScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Same centring maths as the grid scroller: box 0..1000 and view 100..300 give 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        //按屏幕密度调整每像素的滚动时间
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            if (displayMetrics != null) {
                // At 320 dpi this is 35/320 ≈ 0.109 ms per pixel, so a 1000 px scroll takes about
                // 109 ms.
                val MILLISECONDS_PER_INCH = 35f / displayMetrics.densityDpi.toFloat()
                return MILLISECONDS_PER_INCH
            }
            return super.calculateSpeedPerPixel(displayMetrics)
        }
    }

}
