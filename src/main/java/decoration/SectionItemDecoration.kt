/*
 * Gives each item of a sectioned RecyclerView half the horizontal spacing on every side. For items
 * before headerCount, topEdge replaces the top offset. The vertical spacing reuses the same halved
 * value, so all offsets are equal apart from the header tops.
 */
package decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SectionItemDecoration(
  private val horizontalSpacing: Int,
  private val topEdge: Int = 0,
  private val leftEdge: Int = 0,
  private val rightEdge: Int = 0,
  private val bottomEdge: Int = 0,
  private val headerCount: Int = 1,
  private val spanCount: Int = 1
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(
    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
  ) {
    val horizontalSpacing = horizontalSpacing / 2
    // This copies the already halved local, so a horizontalSpacing of 20 gives 10 on every side.
    val verticalSpacing = horizontalSpacing
    val top = topEdge
    val it = parent.layoutManager?.getPosition(view)
    when (it) {
      // Position 0 is matched before the header range, so it gets topEdge even when headerCount is
      // 0 or 1.
      0 -> outRect.set(horizontalSpacing, top, horizontalSpacing, verticalSpacing)


      in 1 until headerCount -> {
        when (it) {
          headerCount - 1 -> {
            outRect.set(horizontalSpacing, top, horizontalSpacing, verticalSpacing)
          }

          else -> {
            outRect.set(horizontalSpacing, top, horizontalSpacing, verticalSpacing)
          }
        }
      }

      else -> {
        // Without a layout manager the position is unknown and no offsets are set.
        if (it != null) {
          // Every column branch sets the same offsets. spanCount must not be zero, or the modulo
          // throws ArithmeticException.
          when ((it - headerCount) % spanCount) {
            0 -> {
              outRect.set(
                horizontalSpacing, verticalSpacing, horizontalSpacing, horizontalSpacing
              )
            }

            spanCount - 1 -> {
              outRect.set(
                horizontalSpacing, verticalSpacing, horizontalSpacing, horizontalSpacing
              )
            }

            else -> {
              outRect.set(
                horizontalSpacing, verticalSpacing, horizontalSpacing, horizontalSpacing
              )
            }
          }
        }
      }
    }
  }
}
