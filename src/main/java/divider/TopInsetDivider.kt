/*
 * Item decoration that draws an inset horizontal divider under each RecyclerView child and can
 * also push the first item down by a top inset. TopBuilder holds the left and right inset provider
 * and topInset on top of the base builder's divider settings. The divider keeps the builder
 * itself, reading topInset from it when offsets are computed. Divider size comes from the paint,
 * size or drawable provider, in that order.
 */
package divider

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hx.tv.common.ui.adapter.divider.DividerItemDecoration

class TopInsetDivider private constructor(private val builder: TopBuilder) :
    DividerItemDecoration(builder) {
    private val provider: TopInsetProvider
    /**
     * Returns the same builder instance used to construct this divider.
     */
    fun getBuilder(): TopBuilder {
        return builder
    }

    /**
     * The first provider set wins, so a paint with strokeWidth 2.9 gives 2. With none set it
     * throws, which breaks both drawing and offsets.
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
        // Width 800 with paddings 16 and insets 8 gives left 24 and right 776.
        bounds.left = parent.paddingLeft + provider.getLeftInset(position, parent)
        bounds.right =
            parent.getWidth() - parent.getPaddingRight() - provider.getRightInset(position, parent)
        val size = getDividerSize(position, parent)
        // A drawable needs a band of height size. A painted line has equal top and bottom at its
        // centre: child bottom 50, margin 0 and size 4 give 52.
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
        // Checked before the first-item case, so a single-item list gets neither top inset nor
        // divider gap.
        if (parent.layoutManager != null
            && position == parent.layoutManager!!.itemCount - 1
        ) {
            outRect[0, 0, 0] = 0
            return
        }
        if (position == 0) {
            // Only the first item gets builder.topInset above it, as well as the usual divider gap
            // below.
            outRect[0, builder.topInset, 0] = size
        } else {
            outRect[0, 0, 0] = size
        }
    }

    class TopBuilder(context: Context?) :
        DividerItemDecoration.Builder<TopBuilder>(context) {
        /**
         * Zero by default, which makes the first item's offsets match every other item's.
         */
        var topInset = 0
        var provider: TopInsetProvider = NoTopInsetProvider()

        fun setInsets(left: Int, right: Int): TopBuilder {
            return withProvider(FixedTopInsetProvider(left, right))
        }

        fun build(): TopInsetDivider {
            checkParams()
            return TopInsetDivider(this)
        }

        fun withProvider(provider: TopInsetProvider): TopBuilder {
            this.provider = provider
            return this
        }

        fun withTopInset(inset: Int): TopBuilder {
            topInset = inset
            return this
        }

        class FixedTopInsetProvider(private val left: Int, private val right: Int) :
            TopInsetProvider {
            override fun getLeftInset(position: Int, parent: RecyclerView?): Int {
                return left
            }

            override fun getRightInset(position: Int, parent: RecyclerView?): Int {
                return right
            }
        }

        class NoTopInsetProvider : TopInsetProvider {
            override fun getLeftInset(position: Int, parent: RecyclerView?): Int {
                return 0
            }

            override fun getRightInset(position: Int, parent: RecyclerView?): Int {
                return 0
            }
        }
    }

    interface TopInsetProvider {
        fun getLeftInset(position: Int, parent: RecyclerView?): Int
        fun getRightInset(position: Int, parent: RecyclerView?): Int
    }

    init {
        provider = builder.provider
    }
}
