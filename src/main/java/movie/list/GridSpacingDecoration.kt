/*
 * Sets item offsets for a grid whose first headerCount positions form one top row and whose other
 * items fill rows of spanCount. Outer edges get the configured side spacings, and each edge
 * between rows gets half of spacing, so adjacent rows end up about spacing apart. No gap is added
 * between columns.
 */
package movie.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spacing: Int,
    private val topSpacing: Int = 0,
    private val leftSpacing: Int = 0,
    private val bottomSpacing: Int = 0,
    private val rightSpacing: Int = 0,
    private val spanCount: Int = 1,
    private val headerCount: Int = spanCount
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Integer division, so spacing 5 gives 2 on each side and rows end up 4 apart.
        val halfSpacing = spacing / 2
        val leftSpacing: Int = this.leftSpacing
        val topSpacing: Int = this.topSpacing
        val rightSpacing: Int = this.rightSpacing
        val bottomSpacing: Int = this.bottomSpacing
        // A null position passes none of the range checks or the last branch, so outRect is left
        // untouched.
        val position = parent.layoutManager?.getPosition(view)
        val itemCount = parent.layoutManager?.itemCount ?: 0
        if (position == 0) {
            outRect[leftSpacing, topSpacing, 0] = halfSpacing
        } else if (position in 1..<headerCount) {
            if (position == headerCount - 1) {
                outRect[0, topSpacing, rightSpacing] = halfSpacing
            } else {
                outRect[0, topSpacing, 0] = halfSpacing
            }
        } else if (position in (itemCount - 1 - (itemCount - 1 - headerCount) % spanCount)..<itemCount) {
            // The last row, counted from the headers; it may hold fewer than spanCount items.
            if ((position!! - headerCount) % spanCount == 0) {
                outRect[leftSpacing, halfSpacing, 0] = bottomSpacing
            } else if ((position - headerCount) % spanCount == spanCount - 1) {
                outRect[0, halfSpacing, rightSpacing] = bottomSpacing
            } else {
                outRect[0, halfSpacing, 0] = bottomSpacing
            }
        } else if (position != null) {
            // (position - headerCount) % spanCount is the column: 0 takes leftSpacing and
            // spanCount - 1 takes rightSpacing.
            if ((position - headerCount) % spanCount == 0) {
                outRect[leftSpacing, halfSpacing, 0] = halfSpacing
            } else if ((position - headerCount) % spanCount == spanCount - 1) {
                outRect[0, halfSpacing, rightSpacing] = halfSpacing
            } else {
                outRect[0, halfSpacing, 0] = halfSpacing
            }
        }
    }
}
