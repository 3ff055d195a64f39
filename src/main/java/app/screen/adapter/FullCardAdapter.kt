/*
 * Shows cards as fixed-size focusable image views, loading each card's picSmall at a resized URL
 * with 4 dp rounded corners into a CardImageTarget. onBindViewHolder hands each holder to
 * bindItem, which sets its key, focus and click listeners and then starts the image load. D-pad
 * presses are turned into calls on the nullable listener lambdas: up, down and right at the last
 * card are reported, and left at the first card is swallowed. setItems replaces the list by
 * reference.
 */
package app.screen.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tv.GrayscaleViews
import coil.util.CoilUtils
import coil.transform.RoundedCornersTransformation
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.FullCardData
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import me.jessyan.autosize.utils.AutoSizeUtils
import target.Target2

@NBSInstrumented
class FullCardAdapter(context: Context, val sourceTag: String?) :
    RecyclerView.Adapter<FullCardAdapter.CardViewHolder?>() {
    var onUpListener: (() -> Unit)? = null
    /**
     * Invoked with true for DPAD_RIGHT on the last card, and with false for any DPAD_DOWN.
     */
    var onEdgeListener: ((Boolean) -> Unit)? = null
    var onFocusChangeListener: ((Boolean, Int, View) -> Unit)? = null
    var onClickListener: ((Int) -> Unit)? = null
    /**
     * 226 x 116 dp converted to pixels once. This matches the view size set in onCreateViewHolder
     * and is used both for the resized URL and for the decode size.
     */
    private val itemWidth: Int
    private val itemHeight: Int
    /**
     * setItems keeps the caller's list itself, so later changes to that list show through both
     * getItems and the adapter.
     */
    private var items = ArrayList<FullCardData>()

    init {
        itemWidth = AutoSizeUtils.dp2px(context, 226f)
        itemHeight = AutoSizeUtils.dp2px(context, 116f)
    }

    fun setItems(cardList: ArrayList<FullCardData>) {
        items = cardList
    }

    fun getItems(): ArrayList<FullCardData> {
        return items;
    }

    fun bindItem(holder: CardViewHolder, position: Int) {
        // Only ACTION_DOWN events are handled; key-up events fall through to false.
        holder.itemView.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // DPAD_DOWN is consumed on every card, so focus never moves down by itself.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    onEdgeListener?.invoke(false)
                    return@setOnKeyListener true
                }
                // The position is read when the key is pressed. With five cards, DPAD_RIGHT at
                // position 4 reports the edge and keeps focus in place.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && holder.bindingAdapterPosition == items.size - 1) {
                    onEdgeListener?.invoke(true)
                    return@setOnKeyListener true
                }
                // DPAD_LEFT on the first card is consumed with no callback, so focus stays on that
                // card.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && holder.bindingAdapterPosition == 0) {
                    return@setOnKeyListener true
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    onUpListener?.invoke()
                    return@setOnKeyListener true
                }
            }
            // Other keys are left to normal focus search.
            false
        }
        // The focus listener reports the position at the time of the event, then scales the view
        // up or back down.
        holder.itemView.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            onFocusChangeListener?.invoke(
                hasFocus,
                holder.bindingAdapterPosition,
                v!!
            )
            AnimationHelper.setPressedScale(v, hasFocus)
        }
        holder.itemView.setOnClickListener { v ->
            onClickListener?.invoke(holder.bindingAdapterPosition)
        }
        // Cancels any load still attached to this recycled view, so an earlier card's image cannot
        // arrive after the new one.
        CoilUtils.clear(holder.imageView)
        // Uses bindingAdapterPosition rather than the position parameter; all four corner radii
        // are 4 dp in pixels.
        ImageLoadHelper.displayImage(
            holder.imageView,
            ImageLoadHelper.toResizedUrl(items[holder.bindingAdapterPosition].picSmall, itemWidth, itemHeight),
            ImageLoadHelper.defaultOptions, RoundedCornersTransformation(
                AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                AutoSizeUtils.dp2px(
                    holder.itemView.context, 4f
                ).toFloat(),
                AutoSizeUtils.dp2px(
                    holder.itemView.context, 4f
                ).toFloat(),
                AutoSizeUtils.dp2px(
                    holder.itemView.context, 4f
                ).toFloat()
            ), itemWidth, itemHeight, CardImageTarget(holder)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items.size.toLong()
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val imageView = HxImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            AutoSizeUtils.dp2px(parent.context, 226f),
            AutoSizeUtils.dp2px(parent.context, 116f)
        )
        // Makes the view focusable so the key and focus listeners set in bindItem can fire.
        imageView.isFocusable = true
        imageView.id = R.id.head_3_recycler_item
        GrayscaleViews.applyLayerType(sourceTag, imageView)
        return CardViewHolder(imageView)
    }

    class CardViewHolder(val imageView: HxImageView) : RecyclerView.ViewHolder(
        imageView
    )

    /**
     * Both onStart and onError ignore the given drawable and show long_top_background; only
     * onSuccess shows the loaded image.
     */
    class CardImageTarget(private val holder: CardViewHolder) : Target2 {
        override fun onError(error: Drawable?) {
            holder.imageView.setImageResource(R.drawable.long_top_background)
        }

        override fun onStart(placeholder: Drawable?) {
            holder.imageView.setImageResource(R.drawable.long_top_background)
        }

        override fun onSuccess(result: Drawable) {
            holder.imageView.setImageDrawable(result)
        }
    }
}
