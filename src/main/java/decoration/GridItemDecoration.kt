/*
 * Sets per-item offsets for a grid RecyclerView. Header items at positions below headerCount get
 * topEdge above them. Items in the last row get bottomEdge below them, and all other items get
 * half the spacing above and below. The column is taken from the position minus headerCount,
 * modulo spanCount. The first column gets leftEdge, the last column gets rightEdge, and the left
 * offset grows by one full spacing per column.
 */
package decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hx.tv.common.util.GLog

class GridItemDecoration(
  private val horizontalSpacing: Int,
  private val verticalSpacing: Int,
  private val topEdge: Int = 0,
  private val leftEdge: Int = 0,
  private val bottomEdge: Int = 0,
  private val rightEdge: Int = 0,
  private val spanCount: Int = 1,
  private val headerCount: Int = spanCount,
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(
    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
  ) {
    // These locals shadow the fields with half the spacing. this.horizontalSpacing below still
    // reads the full field value.
    val horizontalSpacing = horizontalSpacing / 2
    val verticalSpacing = verticalSpacing / 2
    val left = leftEdge
    val top = topEdge
    val right = rightEdge
    val bottom = bottomEdge
    GLog.e("it:${parent.layoutManager?.getPosition(view)}")
    // Falls back to position 0 when there is no layout manager.
    val it = parent.layoutManager?.getPosition(view) ?: 0
    val itemCount = parent.layoutManager?.itemCount ?: 0
    when (it) {
      0 -> {
        outRect.set(left, top, horizontalSpacing, verticalSpacing)
      }

      in 1 until headerCount -> {
        // Inside the header range the position itself serves as the column, and only the last
        // header gets rightEdge.
        when (it) {
          headerCount - 1 -> {
            outRect.set(left + it * this.horizontalSpacing, top, right, verticalSpacing)
          }

          else -> {
            outRect.set(left + it * this.horizontalSpacing, top, horizontalSpacing, verticalSpacing)
          }
        }
      }

      // The last row, counted from the headers; it may hold fewer than spanCount items.
      in (itemCount - 1 - (itemCount - 1 - headerCount) % spanCount) until itemCount -> {
        // The last row starts at (itemCount - 1) minus ((itemCount - 1 - headerCount) %
        // spanCount). With 10 items, headerCount 2 and spanCount 3, (9 - 2) % 3 = 1, so positions
        // 8 and 9 get the bottom edge.
        when (val itemPosition = (it - headerCount) % spanCount) {
          0 -> {
            outRect.set(left, verticalSpacing, horizontalSpacing, bottom)
          }

          spanCount - 1 -> {
            outRect.set(left + itemPosition * this.horizontalSpacing, verticalSpacing, right, bottom)
          }

          else -> {
            outRect.set(
              left + itemPosition * this.horizontalSpacing, verticalSpacing, horizontalSpacing, bottom
            )
          }
        }
      }

      else -> {
        // With headerCount 2 and spanCount 3, position 6 is column (6 - 2) % 3 = 1. Its left
        // offset is leftEdge plus one full horizontalSpacing.
        when (val itemPosition = (it - headerCount) % spanCount) {
          0 -> {
            outRect.set(left, verticalSpacing, horizontalSpacing, verticalSpacing)
          }

          spanCount - 1 -> {
            outRect.set(
              left + itemPosition * this.horizontalSpacing, verticalSpacing, right, verticalSpacing
            )
          }

          else -> {
            outRect.set(
              left + itemPosition * this.horizontalSpacing, verticalSpacing, horizontalSpacing,
              verticalSpacing
            )
          }
        }
      }
    }
  }
}
