/*
 * A base RecyclerView adapter for a row of cards on a TV screen. Subclasses supply the image size,
 * a layout factory and a focus-styling hook, and this class binds the texts, tags, clicks and
 * D-pad keys. Card layouts go through a pool held by ScreenRoomFragment: onViewRecycled offers a
 * layout to it and onCreateViewHolder polls one back. Images load in two steps. bindImage fixes
 * the resized URL in holder.cardId and reports the load as pending to the fragment. loadCardImage,
 * run from refreshBoundHolders for attached holders, then draws that URL into the image view.
 */
package com.hx.tv.screen.ui.adapter

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tv.GrayscaleViews
import card.CardViewFactory
import card.CardViewHolder
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import com.hx.tv.screen.ui.view.CardLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import coil.request.ImageResult
import me.jessyan.autosize.utils.AutoSizeUtils

@NBSInstrumented
abstract class CardAdapter constructor(private val focusListener: View.OnFocusChangeListener? = null) :
    RecyclerView.Adapter<CardViewHolder>() {

    /**
     * Receives every key event, except that D-pad left and right reach it only from the first or
     * last card.
     */
    var keyListener: View.OnKeyListener? = null
    /**
     * Called with the holder's adapter position at the time of the click.
     */
    var itemClickListener: ((Int) -> Unit)? = null

    /**
     * Used for grayscale styling, for remembering focus positions and for pending-load tracking;
     * each use is skipped while it is null.
     */
    var fragment: ScreenRoomFragment? = null

    /**
     * Read by index through bindingAdapterPosition in bindCard and bindImage.
     */
    var cards = arrayListOf<CardData>()

    /**
     * Key under which this row's focused position is stored in the fragment's entry of
     * columnPositions.
     */
    var mapKey = "-1"


    /**
     * Holds the holders currently attached to the window: added on attach, removed on detach and
     * again on recycle.
     */
    private val boundHolders = arrayListOf<CardViewHolder>()


    /**
     * Reloads each attached holder's image from the cardId set in bindImage. Posting defers the
     * load to the view's queue, and a holder without an image view is skipped.
     */
    fun refreshBoundHolders() {
        boundHolders.forEach { holder ->
            holder.imageView?.post {
                loadCardImage(holder)
            }

        }
    }

    /**
     * Used both to request a resized URL and as the decode size, so the two stay in step.
     */
    abstract fun getImageWidth(): Int
    abstract fun getImageHeight(): Int
    abstract fun getLayoutFactory(): CardViewFactory


    /**
     * Called from the focus listener that bindCard installs, on both focus gain and focus loss.
     */
    abstract fun setHolderFocus(holder: CardViewHolder, hasFocus: Boolean)

    abstract fun onCardSelected(position: Int)

    abstract fun onCardRemoved(position: Int)

    /**
     * The id is the position, so an item's id changes when items before it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount(): Int = cards.size

    /**
     * Reads the data through holder.bindingAdapterPosition, not the position argument, and every
     * listener set here replaces the one from the holder's previous bind.
     */
    open fun bindCard(holder: CardViewHolder, position: Int) {

        fragment?.let {
            GrayscaleViews.applyLayerType(it.pageName, holder.itemView)
        }

        holder.layout?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Remember the focused position of this fragment under the current key
                ScreenRoomFragment.columnPositions()[fragment]?.set(mapKey, holder.bindingAdapterPosition)
                setHolderFocus(holder, true)
            } else {
                setHolderFocus(holder, false)
            }
            // The outer listener is told after the holder's own styling, for gain and loss alike.
            focusListener?.onFocusChange(v, hasFocus)
        }
        bindImage(holder, holder.bindingAdapterPosition)


        holder.titleView?.text = cards[holder.bindingAdapterPosition].title
        holder.titleFocusView?.text = cards[holder.bindingAdapterPosition].title
        holder.tipView?.text = cards[holder.bindingAdapterPosition].tip
        // The tag is shown only when both the text and the style are non-empty; otherwise the view
        // is hidden.
        if (cards[holder.bindingAdapterPosition].tag.isNullOrEmpty()
            || cards[holder.bindingAdapterPosition].tagStyle.isNullOrEmpty()
        ) {
            holder.tagView?.visibility = View.GONE
        } else {
            holder.tagView?.visibility = View.VISIBLE
            holder.tagView?.let {
                it.setData(
                    cards[holder.bindingAdapterPosition].tag,
                    cards[holder.bindingAdapterPosition].tagStyle
                )
            }
        }
        holder.descView?.text = cards[holder.bindingAdapterPosition].desc


        // Installed only if keyListener was set before this bind; holders bound earlier keep no
        // key handler.
        keyListener?.let { listener ->
            holder.layout?.setOnKeyListener { view, keyCode, event ->

                // While a D-pad key is held, only every third repeat is handled
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // With repeat counts 0,1,2,3,4,5,6, only 0, 3 and 6 are handled; the rest
                    // return true and are consumed, so a held key moves focus at a third of the
                    // repeat rate.
                    if (event.repeatCount == 0 || event.repeatCount % 3 == 0) {
                        // On the first card, left goes to the listener; elsewhere, returning false
                        // leaves the move to the default focus search within the row.
                        return@setOnKeyListener if (holder.bindingAdapterPosition == 0) {
                            listener.onKey(view, keyCode, event)
                        } else {
                            return@setOnKeyListener false
                        }

                    } else {
                        return@setOnKeyListener true
                    }

                } else if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.repeatCount == 0 || event.repeatCount % 3 == 0) {
                        // The mirror case: right reaches the listener only from the last card.
                        return@setOnKeyListener if (holder.bindingAdapterPosition == cards.size - 1) {
                            listener.onKey(view, keyCode, event)
                        } else {
                            return@setOnKeyListener false
                        }
                    } else {
                        return@setOnKeyListener true
                    }
                } else {
                    // All other keys, and every ACTION_UP including left and right, go straight to
                    // the listener.
                    return@setOnKeyListener listener.onKey(view, keyCode, event)
                }

            }
        }



        itemClickListener?.let { clickListener ->
            holder.layout?.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v);
                clickListener(holder.bindingAdapterPosition)
                NBSActionInstrumentation.onClickEventExit();
            }
        }
    }

    /**
     * The resized URL is stored in cardId so that loadCardImage later fetches the same one; key
     * copies it, so the callbacks report this load even if the holder is rebound.
     */
    open fun bindImage(holder: CardViewHolder, position: Int) {
        holder.cardId = ImageLoadHelper.toResizedUrl(cards[position].pic,getImageWidth(),getImageHeight())
        val key = holder.cardId

        ImageLoadHelper.loadImageIntoTarget(
            holder.cardId,
            ImageLoadHelper.defaultOptions,
            R.drawable.long_top_background_without,
            RoundedCornersTransformation(
                AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                0f,
                0f
            ),
            getImageWidth(),
            getImageHeight(),
            PlaceholderImageTarget(holder),
            object : ImageRequest.Listener {
                override fun onSuccess(
                    request: ImageRequest,
                    metadata: ImageResult.Metadata
                ) {
                    super.onSuccess(request, metadata)
                    // The key is captured at bind time, so a holder rebound meanwhile
                    // still reports this load's URL.
                    fragment?.removePendingKey(key)

                }

                override fun onCancel(request: ImageRequest) {
                    super.onCancel(request)
                    fragment?.removePendingKey(key)

                }

                // Every start adds the key, and success, cancel and error each remove it, so the
                // fragment sees the loads still in flight.
                override fun onStart(request: ImageRequest) {
                    super.onStart(request)
                    fragment?.addPendingKey(key)
                }

                override fun onError(
                    request: ImageRequest,
                    throwable: Throwable
                ) {
                    super.onError(request, throwable)
                    fragment?.removePendingKey(key)
                }

            }
        )
    }


    /**
     * The disposable is kept so that onViewRecycled can cancel the load before the view is reused.
     */
    open fun loadCardImage(holder: CardViewHolder) {
        holder.disposable = ImageLoadHelper.loadImage(
            holder.imageView,
            holder.cardId,
            ImageLoadHelper.defaultOptions,
            RoundedCornersTransformation(
                AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                AutoSizeUtils.dp2px(holder.itemView.context, 4f).toFloat(),
                0f,
                0f
            ),
            getImageWidth(),
            getImageHeight(),
            ImageTarget(holder)
        )
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindCard(holder, position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {

        val startTime = System.currentTimeMillis()

        val cardLayout: View
        // Layouts come from a pool shared across adapters and filled in onViewRecycled. Pooled
        // ones are only restyled; new ones get all child views added. A layout that has been in a
        // list still belongs to its recycled holder, which the list may bring back, so it is left.
        val layout = ScreenRoomFragment.cardCache2().poll()

        // A polled layout that fails these checks is dropped, because it is not offered back to
        // the pool.
        if (layout != null && layout is CardLayout && layout.parent == null && layout.layoutParams !is RecyclerView.LayoutParams) {
            cardLayout = layout
            // Replaces any callback left by the layout's earlier use with one that does nothing.
            layout.onViewFocus = {

            }
            getLayoutFactory().styleChildren(layout)
        } else {
            cardLayout = getLayoutFactory().createCardLayout(parent.context)
            getLayoutFactory().addAllViews(cardLayout)
        }
        val holder = CardViewHolder(cardLayout)


        // Logs the creation time in milliseconds at error level.
        GLog.e("cardAdapter:${this} viewType:$viewType use time:${System.currentTimeMillis() - startTime}")
        return holder
    }

    override fun onViewAttachedToWindow(holder: CardViewHolder) {
        super.onViewAttachedToWindow(holder)
        boundHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: CardViewHolder) {
        super.onViewDetachedFromWindow(holder)
        boundHolders.remove(holder)
    }

    override fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        // Disposing stops a late result from drawing into a reused view; resource 0 clears the
        // current image.
        holder.disposable?.dispose()
        holder.imageView?.setImageResource(0)
        val layout = holder.itemView
        if (layout is CardLayout) {
            // The layout is pooled while it still belongs to this holder; the parent and
            // layoutParams checks in onCreateViewHolder keep it from being reused while it sits in
            // a list.
            ScreenRoomFragment.cardCache2().offer(layout)
        }
        // Also removed here, in case the holder is recycled without first being detached.
        boundHolders.remove(holder)
    }


}
