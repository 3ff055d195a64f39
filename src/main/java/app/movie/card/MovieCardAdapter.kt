/*
 * Shows a row of movie cards followed by one footer card that displays either a loading message or
 * a retry prompt. Item positions show a title, a rounded poster loaded asynchronously and a
 * playing indicator. The footer is driven by the shared `state` field: `setState` writes it, and
 * both `bindItem` and the key handler read it. When focus lands near the end of the row,
 * `onLoadMoreListener` is called, and the host then reports progress through `setState`. A late
 * poster result for a holder that has since been rebound or recycled is dropped by checking
 * `boundUrl`.
 */
package app.movie.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.MovieItem
import coil.transform.RoundedCornersTransformation
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.R
import com.hx.tv.common.animator.VoicePlayingIcon
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.moviedom.R as DomR
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import me.jessyan.autosize.utils.AutoSizeUtils
import target.Target2

@NBSInstrumented
class MovieCardAdapter : RecyclerView.Adapter<MovieCardAdapter.CardViewHolder>() {
    /**
     * View types: a position equal to the list size is the footer, and every other position is a
     * movie card.
     */
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Builds a new transform for each bind, with all four corners rounded by 8dp scaled through
     * AutoSize.
     */
    private fun cardCornerTransform(context: Context): RoundedCornersTransformation {
        val topLeft = AutoSizeUtils.dp2px(context, 8f).toFloat()
        val topRight = AutoSizeUtils.dp2px(context, 8f).toFloat()
        val bottomLeft = AutoSizeUtils.dp2px(context, 8f).toFloat()
        val bottomRight = AutoSizeUtils.dp2px(context, 8f).toFloat()
        return RoundedCornersTransformation(topLeft, topRight, bottomLeft, bottomRight)
    }
    /**
     * Assigning a new list does not notify the RecyclerView by itself.
     */
    var items: List<MovieItem>? = null
    var onItemClickListener: ((MovieItem) -> Unit)? = null
    /**
     * Receives the current state, the position, the key code and the event, and returns whether
     * the key was consumed.
     */
    var onKeyListener: ((Int, Int, Int, KeyEvent) -> Boolean)? = null
    /**
     * Called from the focus listener whenever a card near the end of the list gains focus.
     */
    var onLoadMoreListener: (() -> Unit)? = null

    // A non-empty list gets one extra footer position for the loading / failure card.
    override fun getItemCount(): Int {
        // For example, 10 items give 11 positions, and position 10 is the footer.
        return if (items?.size == 0 || items == null) {
            0
        } else items!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // When `items` is null the comparison is false and TYPE_ITEM is returned, but the item
        // count is then 0, so no position is asked for.
        return if (position == items?.size) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }


    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        bindItem(holder, position)
    }

    /**
     * Both view types inflate the same layout. Movie cards get a fixed width of 359dp, while the
     * footer keeps the width from the layout and is stored so that `setState` can reach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val holder: CardViewHolder
        if (viewType == TYPE_ITEM) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(DomR.layout.dom_item_movie_long_info, parent, false)
            holder = CardViewHolder(itemView)
            holder.itemView.layoutParams.width =
                AutoSizeUtils.dp2px(holder.itemView.context, 359f)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(DomR.layout.dom_item_movie_long_info, parent, false)
            holder = CardViewHolder(itemView)
            // Only the most recently created footer holder is kept.
            focusedHolder = holder
        }

        return holder
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun bindItem(holder: CardViewHolder, position: Int) {
        items?.let { list ->
            if (position < list.size) {

                val item = list[position]
                // Restores the card appearance on a reused holder, because a footer bind or an
                // earlier item may have changed these views.
                holder.cardContainer.setBackgroundColor(Color.TRANSPARENT)
                holder.cardImage.visibility = View.VISIBLE
                holder.cardContainer.visibility = View.VISIBLE
                holder.loadingView.visibility = View.GONE
                holder.failView.visibility = View.GONE
                holder.titleView.text = item.title
                // Records the URL before posting. If the holder is rebound to another URL before
                // the post runs, the load is skipped.
                holder.boundUrl = item.imageUrl
                holder.cardImage.post {
                    if (holder.boundUrl != item.imageUrl) return@post
                    // Requests the large card size with rounded corners. The callback captures
                    // `boundUrl` now, so it can later tell whether the holder still shows this
                    // item.
                    ImageLoadHelper.displayImage(
                        holder.cardImage, item.imageUrl, ImageLoadHelper.defaultOptions, cardCornerTransform(
                            holder.itemView.context),
                        holder.cardImage.context.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width),
                        holder.cardImage.context.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height),target = CardImageCallback(holder))
                }

                holder.itemView.setOnClickListener {
                    NBSActionInstrumentation.onClickEventEnter(it)
                    onItemClickListener?.invoke(item)
                    NBSActionInstrumentation.onClickEventExit()
                }
                if (item.isPlaying) {
                    holder.playingIcon.visibility = View.VISIBLE
                    // The animation is started only when the icon was hidden, so rebinding an item
                    // that is already playing does not restart it.
                    if (holder.voiceIcon.visibility == View.GONE) {
                        holder.voiceIcon.visibility = View.VISIBLE
                        holder.voiceIcon.start()
                    }
                    holder.titleView.setTextColor(Color.parseColor("#FFD0021B"))
                } else {
                    holder.playingIcon.visibility = View.GONE
                    holder.voiceIcon.stop()
                    holder.voiceIcon.visibility = View.GONE
                    holder.titleView.setTextColor(Color.parseColor("#FFFFFF"))
                }
            } else if (position == list.size) {
                holder.titleView.visibility = View.GONE
                holder.playingIcon.visibility = View.GONE
                holder.voiceIcon.stop()
                holder.voiceIcon.visibility = View.GONE
                holder.cardImage.visibility = View.GONE
                // Footer states: STATE_END shows the failure prompt, STATE_SELECTED shows a grey
                // card with the loading text, and STATE_DEFAULT hides the footer and makes it
                // unfocusable.
                if (state == STATE_END) {
                    holder.cardContainer.visibility = View.GONE
                    holder.loadingView.visibility = View.GONE
                    holder.failView.visibility = View.VISIBLE
                } else if (state == STATE_SELECTED) {
                    holder.cardContainer.setBackgroundColor(Color.parseColor("#666666"))
                    holder.cardContainer.visibility = View.VISIBLE
                    holder.loadingView.visibility = View.VISIBLE
                    holder.failView.visibility = View.GONE
                } else if (state == STATE_DEFAULT) {
                    holder.itemView.isFocusable = false
                    holder.itemView.visibility = View.GONE
                }
            }

            // `position` is captured when the view is bound. With 20 items, focus on positions 16
            // to 20 satisfies `position > 15` and calls the load-more listener. This happens on
            // every focus gain in that range, not just once.
            holder.itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (items != null && position > items!!.size - 5) {
                        onLoadMoreListener?.invoke()
                    }
                    holder.focusBackground.visibility = View.VISIBLE
                    holder.rootLayout.setBackgroundColor(Color.parseColor("#333333"))
                } else {
                    holder.focusBackground.visibility = View.GONE
                    holder.rootLayout.setBackgroundColor(Color.TRANSPARENT)
                }
                AnimationHelper.animateScaleBounce(v, hasFocus)
                AnimationHelper.setPressedScale(holder.cardImage, hasFocus)
                AnimationHelper.setPressedScale(holder.playingIcon, hasFocus)
            }
        }
        // With 20 items, Left is consumed on position 0. Right is consumed on position 19 while
        // the state is DEFAULT or SELECTED, and on footer position 20 unless the state is END. All
        // other keys, including Right on the footer after a failure, go to the listener. This
        // listener is installed even when `items` is null.
        onKeyListener?.let { listener ->
            holder.itemView.setOnKeyListener { v, keyCode, event ->
                if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return@setOnKeyListener true
                }
                if (items != null && position == items!!.size - 1 && state == STATE_DEFAULT && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return@setOnKeyListener true
                }
                if (items != null && position == items!!.size - 1 && state == STATE_SELECTED && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return@setOnKeyListener true
                }
                if (items != null && position == items!!.size && state != STATE_END && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return@setOnKeyListener true
                }
                listener.invoke(state, position, keyCode, event)
            }
        }

    }

    /**
     * Finds the card's views once per holder. The init block also adjusts the shared layout: the
     * slogan and tag row are hidden, and the title can wrap to three lines with a 12dp top margin.
     */
    class CardViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cardContainer: FrameLayout
        val playingIcon: ImageView
        val rootLayout: RelativeLayout
        val focusBackground: ImageView
        val cardImage: HxImageView
        val tagLayout: LinearLayout
        val titleView: HxTextViewMedium
        val sloganView: HxTextViewNormal
        val voiceIcon: VoicePlayingIcon
        val loadingView: TextView
        val failView: TextView
        /**
         * Holds the image URL of the current bind. It is cleared on recycle so pending posts and
         * callbacks see a mismatch.
         */
        var boundUrl: Any? = null

        init {
            cardContainer = itemView.findViewById(DomR.id.dom_item_long_card_image)
            playingIcon = itemView.findViewById(DomR.id.dom_card_image_playing)
            rootLayout = itemView.findViewById(DomR.id.dom_movie_rv_item)
            focusBackground = itemView.findViewById(DomR.id.dom_item_long_info_bg_focus)
            cardImage = itemView.findViewById(DomR.id.dom_card_image_normal)
            tagLayout = itemView.findViewById(DomR.id.dom_tag_layout)
            titleView = itemView.findViewById(DomR.id.dom_title)
            sloganView = itemView.findViewById(DomR.id.dom_slogan)
            voiceIcon = itemView.findViewById(DomR.id.dom_clip_voice_play_icon)
            loadingView = itemView.findViewById(DomR.id.dom_text_loading)
            failView = itemView.findViewById(DomR.id.dom_text_loading_fail)
            rootLayout.setBackgroundColor(Color.TRANSPARENT)
            sloganView.visibility = View.GONE
            titleView.isSingleLine = false
            titleView.maxLines = 3
            titleView.gravity = Gravity.CENTER_VERTICAL
            val titleLayoutParams = titleView.layoutParams as RelativeLayout.LayoutParams
            titleLayoutParams.topMargin = AutoSizeUtils.dp2px(titleView.context, 12f)
            tagLayout.visibility = View.GONE
            // Built from HTML so that part of the hint is drawn in its own color.
            failView.text =
                Html.fromHtml("加载失败<br>按遥控器<font color=\"#D4B992\">【右键】</font>重新加载")

        }
    }

    /**
     * Stops and hides the voice icon, invalidates pending image work by clearing `boundUrl`, and
     * restores the placeholder. It also clears the image loader cache on every recycle.
     */
    override fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        holder.voiceIcon.release()
        holder.voiceIcon.visibility = View.GONE
        holder.boundUrl = null
        holder.cardImage.setImageResource(DomR.drawable.ic_image_default)
        ImageLoadHelper.clearCache(holder.cardImage.context)
    }

    /**
     * The ID equals the position, so it moves with the position when items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Set in `onCreateViewHolder` to the footer holder, which is the view that `setState` updates.
     */
    var focusedHolder: CardViewHolder? = null
    /**
     * One of the companion STATE_ constants. It is read by `bindItem` and by the key listener at
     * the time a key is pressed.
     */
    private var state = STATE_DEFAULT
    var isFocused = false

    // Updates the footer card once it is laid out, according to the new loading state.
    fun setState(state: Int) {
        // Stored immediately so that later binds and key checks use the new state, while the
        // footer view update is posted. STATE_END is the only state that makes the footer
        // focusable, so Right can move onto it.
        this.state = state
        focusedHolder?.itemView?.post {
            when (state) {
                STATE_DEFAULT -> {
                    focusedHolder?.itemView?.isFocusable = false
                    focusedHolder?.itemView?.visibility = View.GONE
                }
                STATE_SELECTED -> {
                    focusedHolder?.itemView?.isFocusable = false
                    focusedHolder?.itemView?.visibility = View.VISIBLE
                    focusedHolder?.cardContainer?.setBackgroundColor(Color.parseColor("#666666"))
                    focusedHolder?.cardContainer?.visibility = View.VISIBLE
                    focusedHolder?.loadingView?.visibility = View.VISIBLE
                    focusedHolder?.failView?.visibility = View.GONE
                }
                STATE_END -> {
                    focusedHolder?.itemView?.isFocusable = true
                    focusedHolder?.itemView?.visibility = View.VISIBLE
                    focusedHolder?.cardContainer?.visibility = View.GONE
                    focusedHolder?.loadingView?.visibility = View.GONE
                    focusedHolder?.failView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Captures the holder's `boundUrl` when the callback is created. A success is applied only if
     * the holder still has that URL, and an error is only logged, leaving the current image in
     * place.
     */
    class CardImageCallback(private val holder: CardViewHolder) : Target2 {
        private val url = holder.boundUrl

        override fun onSuccess(result: Drawable) {
            if (holder.boundUrl != url) return
            holder.cardImage.setImageDrawable(result)
        }

        override fun onError(pError: Drawable?) {
            GLog.e("load image error..")
        }
    }

    companion object {
        /**
         * Footer states: STATE_DEFAULT hides the footer, STATE_SELECTED shows loading and
         * STATE_END shows the retry prompt.
         */
        const val STATE_DEFAULT = 0
        const val STATE_SELECTED = 1
        const val STATE_END = 2
    }
}
