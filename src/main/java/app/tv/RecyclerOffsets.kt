/*
 * Computes the scroll offsets that would center a child view inside a RecyclerView, with one
 * variant for horizontal lists and one for vertical lists. It also sets the RecyclerView's private
 * fling-velocity field by reflection. Each compute method returns [dx, dy]. Along the main axis,
 * the visible span is capped at the screen size and the caller's offset is added. Along the cross
 * axis, the child is centered within the padded bounds.
 */
package app.tv

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DeviceUtils

class RecyclerOffsets {
    companion object RecyclerOffsetHelper {
        fun computeHorizontalCenter(recyclerView: RecyclerView, view: View, offset: Int): IntArray {
            val result = intArrayOf(0, 0)

            val paddingLeft = recyclerView.paddingLeft
            val paddingTop = recyclerView.paddingTop
            val paddingRight = recyclerView.paddingRight

            val childLeft = view.left - view.scrollX
            val childTop = view.top - view.scrollY

            // Example: a 1920-wide screen, a RecyclerView 2400 wide, and a child at left 500 with
            // width 200 and offset 0 give a base of 1920, so scrollX = 500 + 0 + 100 - 960 = -360.
            val baseWidth = if (recyclerView.width > DeviceUtils.getScreenWidth(recyclerView.context)) {
                DeviceUtils.getScreenWidth(recyclerView.context)
            } else {
                recyclerView.width
            }

            val scrollX = childLeft + offset + view.width / 2 - baseWidth / 2
            // Unlike scrollX, this ignores the offset and the screen cap, measuring from the top
            // padding across the height left after the bottom padding and the child.
            val scrollY = childTop - paddingTop - (recyclerView.height - recyclerView.paddingBottom - view.height) / 2

            result[0] = scrollX
            result[1] = scrollY

            return result
        }

        fun computeVerticalCenter(recyclerView: RecyclerView, view: View, offset: Int): IntArray {
            val result = intArrayOf(0, 0)

            val paddingLeft = recyclerView.paddingLeft
            val paddingTop = recyclerView.paddingTop
            val paddingRight = recyclerView.paddingRight

            val childLeft = view.left - view.scrollX
            val childTop = view.top - view.scrollY

            val scrollX = childLeft - paddingLeft - (recyclerView.width - paddingRight - view.width) / 2

            val baseHeight = if (recyclerView.height > DeviceUtils.getScreenHeight(recyclerView.context)) {
                DeviceUtils.getScreenHeight(recyclerView.context)
            } else {
                recyclerView.height
            }

            val scrollY = childTop + offset + view.height / 2 - baseHeight / 2

            result[0] = scrollX
            result[1] = scrollY

            return result
        }

        // RecyclerView exposes no setter for its fling velocity limit
        fun setMaxFlingVelocity(rv: RecyclerView, velocity: Int) {
            try {
                // getDeclaredField searches only the runtime class itself, so on a RecyclerView
                // subclass the lookup throws and the exception is only printed.
                val field = rv.javaClass.getDeclaredField("mMaxFlingVelocity")
                field.isAccessible = true
                field[rv] = velocity
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
