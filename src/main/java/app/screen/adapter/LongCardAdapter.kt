/*
 * Gives long cards a size and a focus style, and reports that size through getImageWidth and
 * getImageHeight. The size starts as a dp default and is overwritten by onCardRemoved (width) and
 * onCardSelected (height). setHolderFocus posts each focus change to the card's own view. The
 * posted step swaps the bottom band, the title and description visibility and the play icon, then
 * scales the card.
 */
package app.screen.adapter

import android.content.Context
import android.view.View
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.R
import com.hx.tv.screen.ui.adapter.CardAdapter
import card.CardViewFactory
import card.CardViewHolder
import me.jessyan.autosize.utils.AutoSizeUtils

class LongCardAdapter(context: Context, listener: View.OnFocusChangeListener? = null) : CardAdapter(listener) {
    private val focusHelper = CardViewFactory()

    /**
     * Default size is 127.5 dp by 176.5 dp, converted to pixels for the given context; the
     * callbacks below replace either value.
     */
    private var cardWidth = AutoSizeUtils.dp2px(context, 127.5f)
    private var cardHeight = AutoSizeUtils.dp2px(context, 176.5f)

    override fun onCardSelected(height: Int) {
        cardHeight = height
    }

    override fun onCardRemoved(width: Int) {
        cardWidth = width
    }

    override fun getImageHeight(): Int {
        return cardHeight
    }

    override fun getLayoutFactory(): CardViewFactory {
        return focusHelper
    }

    override fun setHolderFocus(holder: CardViewHolder, isSelected: Boolean) {
        // Posting runs the style change later on the view's message queue, not inside the calling
        // focus callback.
        holder.itemView.post {
            applyFocusStyle(isSelected, holder)
        }
    }

    override fun getImageWidth(): Int {
        return cardWidth
    }

    companion object {
        @JvmStatic
        private fun applyFocusStyle(isSelected: Boolean, holder: CardViewHolder) {
            if (isSelected) {
                holder.bottomBackground?.setBackgroundResource(R.drawable.long_bottom_background_focus)
                // The focused band is 50 dp tall against 30 dp unfocused, so there is room for the
                // description shown below.
                holder.bottomBackground?.layoutParams?.height = AutoSizeUtils.dp2px(holder.itemView.context, 50f)
                holder.titleView?.visibility = View.GONE
                holder.titleFocusView?.visibility = View.VISIBLE
                holder.descView?.visibility = View.VISIBLE
                // Brought to front so the play icon draws above its sibling views in the card.
                holder.playIconView?.bringToFront()
                holder.playIconView?.visibility = View.VISIBLE
            } else {
                holder.bottomBackground?.setBackgroundResource(R.drawable.long_bottom_background)
                holder.bottomBackground?.layoutParams?.height = AutoSizeUtils.dp2px(holder.itemView.context, 30f)
                holder.titleView?.visibility = View.VISIBLE
                holder.titleFocusView?.visibility = View.GONE
                holder.descView?.visibility = View.GONE
                holder.playIconView?.visibility = View.GONE
            }
            // Runs in both branches with isSelected, so the card scales when it gains focus and
            // scales back when it loses it.
            AnimationHelper.scaleStrong(holder.itemView, isSelected)
        }
    }
}
