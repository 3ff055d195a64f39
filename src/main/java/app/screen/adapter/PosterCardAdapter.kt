/*
 * Supplies the wide card layout to the shared CardAdapter with a 192×109 dp image size and chooses
 * which titles are visible at bind time from the card's jump vtype. On focus change it recolours
 * the texts and the bottom background, then scales the card. Image loading happens in two steps.
 * bindImage turns the card picture into a resized URL, stores it in holder.cardId and starts a
 * request whose target applies only the drawable given at start; that request reports start and
 * end to the fragment's pending-key set. loadCardImage then loads the same cardId into the image
 * view with different corner rounding, so bindImage has to run first.
 */
package app.screen.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.ScaleAnimation
import card.CardViewFactory
import card.CardViewHolder
import card.LongCardWideStyle
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.transform.RoundedCornersTransformation
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.ui.adapter.CardAdapter
import me.jessyan.autosize.utils.AutoSizeUtils
import target.Target2

class PosterCardAdapter(context: Context, listener: View.OnFocusChangeListener? = null) : CardAdapter(listener) {
    private val holderFactory = LongCardWideStyle()

    /**
     * Pixel sizes are computed once at construction and can be replaced by the two hooks below:
     * onCardSelected sets only the height, and onCardRemoved sets only the width.
     */
    private var itemWidth = AutoSizeUtils.dp2px(context, 192f)
    private var itemHeight = AutoSizeUtils.dp2px(context, 109f)

    override fun getLayoutFactory(): CardViewFactory {
        return holderFactory
    }

    override fun getImageWidth(): Int {
        return itemWidth
    }

    override fun getImageHeight(): Int {
        return itemHeight
    }

    override fun onCardSelected(height: Int) {
        itemHeight = height
    }

    override fun onCardRemoved(width: Int) {
        itemWidth = width
    }

    override fun setHolderFocus(holder: CardViewHolder, hasFocus: Boolean) {
        // The work is posted rather than run directly, so the colours and the animation are
        // applied on a later pass of the message loop, and the pivot uses the view's size at that
        // time.
        holder.itemView.post {
            updateFocusColors(hasFocus, holder)
        }
    }

    override fun bindCard(holder: CardViewHolder, position: Int) {
        super.bindCard(holder, position)
        cards[position].let {
            // A vtype "3" card shows only the plain title, and any other card shows the focus
            // title with its description; updateFocusColors still recolours all three views either
            // way.
            if (it.jump?.vtype == "3") {
                holder.titleFocusView?.visibility = View.GONE
                holder.descView?.visibility = View.GONE
                holder.titleView?.visibility = View.VISIBLE
            } else {
                holder.titleFocusView?.visibility = View.VISIBLE
                holder.descView?.visibility = View.VISIBLE
                holder.titleView?.visibility = View.GONE
            }
        }
    }

    private fun updateFocusColors(
        hasFocus: Boolean,
        holder: CardViewHolder
    ) {
        // When focused, the titles are dark (#111214) and the description is grey on the focus
        // background; when blurred, all three texts are white.
        if (hasFocus) {
            holder.bottomBackground?.setBackgroundResource(R.drawable.short_long_bottom_background_focus)
            holder.titleFocusView?.apply {
                setTextColor(Color.parseColor("#111214"))
            }
            holder.descView?.apply {
                setTextColor(Color.parseColor("#666666"))
            }
            holder.titleView?.apply {
                setTextColor(Color.parseColor("#111214"))
            }
        } else {
            holder.bottomBackground?.setBackgroundResource(R.drawable.short_long_bottom_background)
            holder.titleFocusView?.apply {
                setTextColor(Color.parseColor("#FFFFFF"))
            }
            holder.descView?.apply {
                setTextColor(Color.parseColor("#FFFFFF"))
            }
            holder.titleView?.apply {
                setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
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
            scaleAnim.isFillEnabled = true
            scaleAnim.fillAfter = true
            scaleAnim.duration = 300
            holder.itemView.startAnimation(scaleAnim)
        }
    }

    override fun bindImage(holder: CardViewHolder, position: Int) {
        // The resized URL doubles as the holder's card id, and loadCardImage reads it back.
        holder.cardId =
            ImageLoadHelper.toResizedUrl(cards[position].pic, getImageWidth(), getImageHeight())
        // The key is captured locally so that each callback adds or removes the key of this
        // request, even if a later bind reassigns holder.cardId while the request is still
        // running.
        val key = holder.cardId
        // Rounds only the top corners by 4 dp and leaves the bottom corners square.
        ImageLoadHelper.loadImageIntoTarget(
            holder.cardId,
            ImageLoadHelper.defaultOptions,
            R.drawable.long_top_background_long_card,
            RoundedCornersTransformation(
                topLeft = AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                topRight = AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                bottomLeft = 0f,
                bottomRight = 0f
            ),
            getImageWidth(), getImageHeight(),
            HolderPlaceholderTarget(holder),
            object : ImageRequest.Listener {
                // Success, cancel and error all remove the pending key, so each key added
                // on start is removed once.
                override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                    super.onSuccess(request, metadata)
                    fragment?.removePendingKey(key)
                }

                override fun onCancel(request: ImageRequest) {
                    super.onCancel(request)
                    fragment?.removePendingKey(key)
                }

                override fun onStart(request: ImageRequest) {
                    super.onStart(request)
                    // If fragment is null, nothing is tracked, and the matching removals are
                    // no-ops as well.
                    fragment?.addPendingKey(key)
                }

                override fun onError(request: ImageRequest, throwable: Throwable) {
                    super.onError(request, throwable)
                    fragment?.removePendingKey(key)
                }

            }
        )
    }

    /**
     * Overrides only onStart, so this request puts into the image view just the drawable handed to
     * onStart, and only when that drawable is non-null.
     */
    class HolderPlaceholderTarget(private val holder: CardViewHolder) :
        Target2 {
        override fun onStart(drawable: Drawable?) {
            super.onStart(drawable)
            drawable?.let {
                holder.imageView?.setImageDrawable(it)
            }
        }
    }

    override fun loadCardImage(holder: CardViewHolder) {
        // Reuses the URL stored by bindImage, rounds only the left corners by 4 dp, and keeps the
        // returned handle on the holder.
        holder.disposable = ImageLoadHelper.loadImage(
            holder.imageView,
            holder.cardId,
            ImageLoadHelper.defaultOptions,
            RoundedCornersTransformation(
                topLeft = AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                topRight = 0f,
                bottomLeft = AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                bottomRight = 0f
            ),
            getImageWidth(), getImageHeight(),
            HolderImageTarget(holder),
        )
    }

    /**
     * Overrides only onSuccess, putting the loaded drawable into the holder's image view.
     */
    class HolderImageTarget(private val holder: CardViewHolder) :
        Target2 {
        override fun onSuccess(result: Drawable) {
            holder.imageView?.setImageDrawable(result)
        }
    }
}
