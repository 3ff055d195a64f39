/*
 * Supplies a compact card layout to the shared CardAdapter and reports a 127.5×72 dp image size,
 * converted to pixels, which two override hooks can later replace. When focus changes, it swaps
 * the bottom strip's background and height and switches from the plain title to the focus title.
 * The focus title's text is filled from the card at the holder's position, the play icon is shown,
 * and the title margin depends on the title's line count. bindCard sets that line count from the
 * card's jump vtype, so a card must be bound before its focus state is applied. Both focus and
 * blur end with a scale animation.
 */
package app.screen.adapter

import android.content.Context
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import card.CardViewFactory
import card.CardViewHolder
import card.LongCardCompactStyle
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.R
import com.hx.tv.common.util.GLog
import com.hx.tv.screen.ui.adapter.CardAdapter
import me.jessyan.autosize.utils.AutoSizeUtils

class LongCardAdapter2(context: Context, listener: View.OnFocusChangeListener? = null) : CardAdapter(listener) {

    private val holderFactory = LongCardCompactStyle()

    /**
     * Pixel sizes are computed once at construction; getImageWidth and getImageHeight report them
     * to the base adapter.
     */
    private var itemWidth = AutoSizeUtils.dp2px(context, 127.5f)
    private var itemHeight = AutoSizeUtils.dp2px(context, 72f)

    override fun getLayoutFactory(): CardViewFactory {
        return holderFactory
    }

    override fun getImageWidth(): Int {
        return itemWidth
    }

    override fun getImageHeight(): Int {
        return itemHeight
    }

    /**
     * Replaces only the reported image height; the width keeps its current value.
     */
    override fun onCardSelected(height: Int) {
        itemHeight = height
    }

    /**
     * Replaces only the reported image width; the height keeps its current value.
     */
    override fun onCardRemoved(width: Int) {
        itemWidth = width
    }

    override fun setHolderFocus(holder: CardViewHolder, hasFocus: Boolean) {
        if (hasFocus) {
            holder.bottomBackground?.setBackgroundResource(R.drawable.long_bottom_background_focus)
            holder.bottomBackground?.layoutParams?.height =
                AutoSizeUtils.dp2px(holder.itemView.context, 41.3f)

            holder.titleView?.visibility = View.GONE
            holder.titleFocusView?.visibility = View.VISIBLE
            // absoluteAdapterPosition is negative (RecyclerView.NO_POSITION) while the holder is
            // detached, so cards is not indexed then and the focus title keeps its previous text.
            if (holder.absoluteAdapterPosition >= 0) {
                holder.titleFocusView?.text = cards[holder.absoluteAdapterPosition].title
            }
            GLog.e("holder.titleFocus:${holder.titleFocusView?.text} holder.absoluteAdapterPosition:${holder.absoluteAdapterPosition}")
            holder.playIconView?.bringToFront()
            holder.playIconView?.visibility = View.VISIBLE

            GLog.e("holder.titleFocus?.maxLines:${holder.titleFocusView?.maxLines}")
            // maxLines comes from bindCard: a single-line title gets a 6.3 dp top margin and shows
            // the description, while a two-line title gets 6.0 dp and leaves descView as it was.
            if (holder.titleFocusView?.maxLines == 1) {
                (holder.titleFocusView?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(holder.itemView.context, 6.3f)
                holder.descView?.visibility = View.VISIBLE
            } else {
                (holder.titleFocusView?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(holder.itemView.context, 6.0f)
            }
        } else {
            holder.bottomBackground?.setBackgroundResource(R.drawable.long_bottom_background)
            holder.bottomBackground?.layoutParams?.height =
                AutoSizeUtils.dp2px(holder.itemView.context, 30f)

            holder.titleView?.visibility = View.VISIBLE
            holder.titleFocusView?.visibility = View.GONE
            holder.descView?.visibility = View.GONE
            holder.playIconView?.visibility = View.GONE
        }
        // Called on both branches, so gaining focus grows the card and losing focus shrinks it
        // back.
        scaleItem(holder, hasFocus)
    }

    // Grows the card around its centre on focus and shrinks it back on blur.
    private fun scaleItem(holder: CardViewHolder, focus: Boolean) {
        if (AnimationHelper.isAnimationSupported()) {
            holder.itemView.pivotX = holder.itemView.width / 2f
            holder.itemView.pivotY = holder.itemView.height / 2f
            val scaleAnim = if (focus) {
                ScaleAnimation(
                    1.0f,
                    1.1f,
                    1.0f,
                    1.1f,
                    holder.itemView.pivotX,
                    holder.itemView.pivotY
                )
            } else {
                ScaleAnimation(
                    1.1f,
                    1.0f,
                    1.1f,
                    1.0f,
                    holder.itemView.pivotX,
                    holder.itemView.pivotY
                )
            }
            // fillAfter keeps the end scale after the 300 ms run, so a focused card stays at 1.1×
            // until the blur animation starts again from 1.1.
            scaleAnim.isFillEnabled = true
            scaleAnim.fillAfter = true
            scaleAnim.duration = 300
            holder.itemView.startAnimation(scaleAnim)
        }
    }

    override fun bindCard(holder: CardViewHolder, position: Int) {
        super.bindCard(holder, position)
        // Cards whose jump vtype is "3" get a focus title of up to two lines, and every other
        // card, including one with a null jump, gets one line.
        cards[position].let {
            if (it.jump?.vtype == "3") {
                holder.titleFocusView?.isSingleLine = false
                holder.titleFocusView?.maxLines = 2
            } else {
                holder.titleFocusView?.isSingleLine = true
                holder.titleFocusView?.maxLines = 1
            }
        }
    }
}
