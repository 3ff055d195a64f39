/*
 * Shows long movie cards from items, each with a rounded cover image, one fixed tag, a one-line
 * title and a slogan of up to two lines. A click hands the bound MovieEntry to onItemClick. Focus
 * shows a highlight background and runs scale animations on the card and its image. Key presses go
 * first to the external onKeyListener; if that does not consume them, the adapter blocks D-pad
 * moves past the first or last card and every down press.
 */
package app.movie.card

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import coil.transform.RoundedCornersTransformation

import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.R
import com.hx.tv.common.model.MovieTag
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.moviedom.R as DomR

import app.tv.TvUtils

import model.MovieEntry

import me.jessyan.autosize.utils.AutoSizeUtils

class MovieLongCardAdapter : RecyclerView.Adapter<MovieLongCardAdapter.CardViewHolder>() {

    /**
     * A null list counts as zero items in getItemCount, and binds then see a null entry.
     */
    var items: List<MovieEntry>? = null
    var onItemClick: ((MovieEntry?) -> Unit)? = null
    /**
     * When this returns true for a key, the adapter's own edge and down-key blocking is skipped.
     */
    var onKeyListener: View.OnKeyListener? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImageContainer: FrameLayout = itemView.findViewById(DomR.id.dom_item_long_card_image)
        val root: RelativeLayout = itemView.findViewById(DomR.id.dom_movie_rv_item)
        val focusBackground: ImageView = itemView.findViewById(DomR.id.dom_item_long_info_bg_focus)
        val cardImage: HxImageView = itemView.findViewById(DomR.id.dom_card_image_normal)
        val tagLayout: LinearLayout = itemView.findViewById(DomR.id.dom_tag_layout)
        val title: HxTextViewMedium = itemView.findViewById(DomR.id.dom_title)
        val slogan: HxTextViewNormal = itemView.findViewById(DomR.id.dom_slogan)

        /**
         * This runs once per created view, which is why the fixed tag is added here rather than in
         * bind: adding it on every bind would stack duplicate tags on recycled holders.
         */
        init {
            val movieTag = MovieTag().apply {
                bgColor = "#D5BA93"
                textColor = "#ffffff"
                title = "正片"
            }
            val textView = TvUtils.createTagView(itemView.context, movieTag)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 2dp right margin spaces this tag from any view placed after it in the tag
            // layout.
            layoutParams.rightMargin = AutoSizeUtils.dp2px(itemView.context, 2f)
            textView.layoutParams = layoutParams
            tagLayout.addView(textView)
            root.setBackgroundColor(Color.TRANSPARENT)
            title.setTextColor(Color.parseColor("#FFFFFF"))
            title.maxLines = 1
            slogan.maxLines = 2
        }
    }

    /**
     * A new transformation is built on each bind, with 8dp converted to pixels for all four
     * corners.
     */
    private fun createRoundedCorners(context: Context): RoundedCornersTransformation {
        return RoundedCornersTransformation(
            topLeft = AutoSizeUtils.dp2px(context, 8f).toFloat(),
            topRight = AutoSizeUtils.dp2px(context, 8f).toFloat(),
            bottomLeft = AutoSizeUtils.dp2px(context, 8f).toFloat(),
            bottomRight = AutoSizeUtils.dp2px(context, 8f).toFloat()
        )
    }

    override fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        // This runs for every holder leaving the screen, not just once per list.
        ImageLoadHelper.clearCache(holder.cardImage.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(DomR.layout.dom_item_movie_long_info, parent, false)
        return CardViewHolder(view).apply {
            // The layout params exist here because inflating with the parent and attachToRoot
            // false generates them from the parent.
            itemView.layoutParams.width = AutoSizeUtils.dp2px(itemView.context, 359f)
        }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        bindCard(holder, position)
    }

    /**
     * 绑定卡片数据
     */
    fun bindCard(holder: CardViewHolder, position: Int) {
        // A position outside the list throws as with any List; a null list yields a null item, so
        // the image, title and slogan are bound as null.
        val item = items?.get(position)

        // The image is requested at the large card dimensions from resources, independent of the
        // 359dp item width.
        ImageLoadHelper.displayImage(
            holder.cardImage,
            item?.imageUrl,
            options = ImageLoadHelper.defaultOptions,
            transformer = createRoundedCorners(holder.itemView.context),
            width = holder.cardImage.context.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width),
            height = holder.cardImage.context.resources.getDimensionPixelOffset(
                R.dimen.movie_item_card_image_large_height)
        )

        // Visibility is set on every bind, so a recycled holder never keeps a hidden tag.
        holder.tagLayout.visibility = View.VISIBLE
        holder.title.text = item?.title
        holder.slogan.text = item?.slogan

        // 设置点击事件
        holder.itemView.setOnClickListener { view ->
            onCardClick(this, item, view)
        }

        // 设置焦点变化监听器
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            onCardFocusChange(holder, view, hasFocus)
        }

        // 设置按键监听器
        holder.itemView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(
                v: View?,
                keyCode: Int,
                event: KeyEvent?,
            ): Boolean {
                // An external listener returning false or null falls through to the adapter's own
                // checks below.
                if (onKeyListener?.onKey(v, keyCode, event) == true) {
                    return true
                }

                // 右键：最后一项时不能继续右移
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // The current adapter position is read at key time, not the bind position. For
                    // example, with 3 items, a right press on position 2 is consumed, while on
                    // position 1 it passes on.
                    items?.let { videoItems ->
                        if (holder.bindingAdapterPosition == videoItems.size - 1) {
                            // 已经是最后一项，拦截按键事件
                            return true
                        }
                    }
                }
                // 左键：第一项时不能继续左移
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && holder.bindingAdapterPosition == 0) {
                    return true
                }
                // 向下键
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down is always consumed, so focus never leaves these cards downward; up is
                    // not blocked.
                    return true
                }
                // Unhandled keys return false, so the RecyclerView's normal focus search moves
                // focus.
                return false
            }
        })
    }

    private fun onCardClick(
        adapter: MovieLongCardAdapter,
        item: MovieEntry?,
        it: View,
    ) {
        // The item can be null when items was null at bind time.
        onItemClick?.invoke(item)
    }

    /**
     * 处理卡片焦点变化
     */
    private fun onCardFocusChange(
        holder: CardViewHolder,
        it: View,
        b: Boolean,
    ) {
        // The focus flag drives both branches, so gaining focus and losing focus undo each other's
        // background changes.
        if (b) {
            // 获得焦点
            holder.focusBackground.visibility = View.VISIBLE
            holder.root.setBackgroundColor(Color.parseColor("#333333"))
        } else {
            // 失去焦点
            holder.focusBackground.visibility = View.GONE
            holder.root.setBackgroundColor(Color.TRANSPARENT)
        }

        // 应用动画效果
        AnimationHelper.animateScaleBounce(it, b)
        AnimationHelper.setPressedScale(holder.cardImage, b)
    }

    override fun getItemId(position: Int): Long {
        // The id follows the slot, not the MovieEntry in it.
        return position.toLong()
    }

}
