/*
 * Item decoration that draws a horizontal divider under each RecyclerView child, inset left and
 * right by amounts an InsetProvider gives per position. The Builder collects the provider (no
 * insets by default) alongside the base builder's divider settings, and build runs checkParams
 * before construction. Bounds and item offsets both use the size resolved from whichever paint,
 * size or drawable provider is set.
 */
package divider

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hx.tv.common.ui.adapter.divider.DividerItemDecoration

class InsetDivider private constructor(builder: Builder) :
    DividerItemDecoration(builder) {
    private val mProvider: InsetProvider
    /**
     * The paint, size and drawable providers are checked in that order and the first one set wins.
     * A paint with strokeWidth 3.7 gives 3. With none set it throws.
     */
    private fun getDividerSize(position: Int, parent: RecyclerView): Int {
        if (paintProvider != null) {
            return paintProvider!!.dividerPaint(position, parent).strokeWidth.toInt()
        } else if (sizeProvider != null) {
            return sizeProvider!!.dividerSize(position, parent)
        } else if (drawableProvider != null) {
            return drawableProvider!!.dividerDrawable(position, parent)
                .intrinsicHeight
        } else {
            throw RuntimeException("failed to get size")
        }
    }

    public override fun getDividerBounds(position: Int, parent: RecyclerView, child: View): Rect {
        val bounds = Rect(0, 0, 0, 0)
        val params = child.layoutParams as RecyclerView.LayoutParams
        // Horizontal extent is the parent's inner width minus the insets: width 1000, paddings 20
        // each and insets 10 each give left 30 and right 970.
        bounds.left = parent.paddingLeft + mProvider.getLeftInset(position, parent)
        bounds.right = (parent.width - parent.paddingRight
                - mProvider.getRightInset(position, parent))
        val size = getDividerSize(position, parent)
        // A drawable fills a band of height size just below the child. Otherwise top equals bottom
        // at the stroke's centre: child bottom 100, top margin 4 and size 6 give 107.
        if (dividerType == DividerItemDecoration.DividerType.DRAWABLE) {
            bounds.top = child.bottom + params.topMargin
            bounds.bottom = bounds.top + size
        } else {
            bounds.top = child.bottom + params.topMargin + size / 2
            bounds.bottom = bounds.top
        }
        return bounds
    }

    public override fun setItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        val size = getDividerSize(position, parent)
        // The last item reserves no space, so no gap trails the list. Without a layout manager
        // every item gets the gap.
        if (parent.layoutManager != null
            && position == parent.layoutManager!!.itemCount - 1
        ) {
            outRect[0, 0, 0] = 0
            return
        }
        // Rect.set(left, top, right, bottom) through the index operator: only the bottom gets size
        // pixels.
        outRect[0, 0, 0] = size
    }

    class Builder(context: Context?) :
        DividerItemDecoration.Builder<InsetDivider.Builder>(context) {
        /**
         * Defaults to zero insets if setInsets or withProvider is never called.
         */
        var provider: InsetProvider = NoInsetProvider()

        fun build(): InsetDivider {
            checkParams()
            return InsetDivider(this)
        }

        fun setInsets(left: Int, right: Int): Builder {
            return withProvider(FixedInsetProvider(left, right))
        }

        fun withProvider(provider: InsetProvider): Builder {
            this.provider = provider
            return this
        }

        class FixedInsetProvider(private val left: Int, private val right: Int) :
            InsetProvider {
            override fun getLeftInset(position: Int, parent: RecyclerView?): Int {
                return left
            }

            override fun getRightInset(position: Int, parent: RecyclerView?): Int {
                return right
            }
        }

        class NoInsetProvider : InsetProvider {
            override fun getLeftInset(position: Int, parent: RecyclerView?): Int {
                return 0
            }

            override fun getRightInset(position: Int, parent: RecyclerView?): Int {
                return 0
            }
        }
    }

    interface InsetProvider {
        fun getLeftInset(position: Int, parent: RecyclerView?): Int
        fun getRightInset(position: Int, parent: RecyclerView?): Int
    }

    init {
        mProvider = builder.provider
    }
}
