/*
 * Turns a list of MovieItem entries into rows for a remote-controlled RecyclerView, followed by
 * one footer row whose loading state comes from pageStatus. Each movie row loads a cover with
 * rounded corners, is highlighted and scaled while focused, and shows a playing icon and red title
 * when its item is playing. Focusing a row near the end, or pressing down on the last movie, calls
 * onLoadMoreListener. Up on the first row and left on any row go to the caller, and right is
 * swallowed. setPageStatus updates the footer that was bound most recently.
 */
package com.hx.tv.moviedom.adapter

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.transform.RoundedCornersTransformation
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.animator.VoicePlayingIcon
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.moviedom.R

import model.MovieItem

import movie.dom.footer.LoadingViewHolder

import me.jessyan.autosize.utils.AutoSizeUtils

class RightMovieAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    private val normalViewType = 1
    private val spaceViewType = 2
    
    /**
     * Assigning or changing this list does not notify the adapter, so the caller must refresh it.
     */
    var movies: ArrayList<MovieItem> = arrayListOf()
    var onItemClickListener: ((MovieItem, Int) -> Unit)? = null
    var onLoadMoreListener: ((Boolean) -> Unit)? = null
    /**
     * The footer holder that was bound most recently, kept so setPageStatus can update it without
     * a rebind. It is null until the footer is first bound.
     */
    private var rightSpaceHolder: LoadingViewHolder? = null
    
    /**
     * Passed to LoadingViewHolder.setState as it stands. Only the value 3 lets a down press on the
     * last movie ask for more.
     */
    private var pageStatus = 0
    
    fun setPageStatus(status: Int) {
        pageStatus = status
        rightSpaceHolder?.setState(status)
    }
    
    override fun getItemCount(): Int {
        // An empty list shows nothing, not even the footer. With 10 movies there are 11 rows, and
        // the 11th is the footer.
        return if (movies.size == 0) 0 else movies.size + 1
    }
    
    var onUpKeyListener: ((View, Int) -> Unit)? = null
    var onLeftKeyListener: ((View, Int) -> Unit)? = null
    var onSelectedListener: ((Int) -> Unit)? = null
    override fun getItemViewType(position: Int): Int {
        // Only the index one past the last movie is the footer. With 10 movies, position 10 is the
        // footer and positions 0 to 9 are movies.
        return if (position == movies.size) spaceViewType else normalViewType
    }
    
    // 四角圆角变换
    private fun buildCardTransform(context: Context): RoundedCornersTransformation {
        // All four corners get a 4dp radius, converted to pixels for the current screen.
        return RoundedCornersTransformation(
            AutoSizeUtils.dp2px(context, 4f).toFloat(),
            AutoSizeUtils.dp2px(context, 4f).toFloat(),
            AutoSizeUtils.dp2px(context, 4f).toFloat(),
            AutoSizeUtils.dp2px(context, 4f).toFloat()
        )
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LongCardViewHolder) {
            // position is below movies.size here, because the footer is the only row at or past
            // that index.
            val item = movies[position]
            
            holder.titleView.text = item.title
            holder.titleView.setLineSpacing(AutoSizeUtils.dp2px(holder.titleView.context, 6f).toFloat(), 1f)
            holder.titleView.paint.isAntiAlias = true
            
            holder.cardImageContainer.setBackgroundColor(Color.TRANSPARENT)
            holder.coverImage.visibility = View.VISIBLE
            holder.cardImageContainer.visibility = View.VISIBLE
            holder.coverBeforeImage.visibility = View.GONE
            
            // 加载封面图，地址为空时使用默认图
            val imageUrl = item.imageUrl.takeIf { !it.isNullOrEmpty() } ?: R.drawable.ic_image_default
            // The image source is either the URL string or the default drawable resource id. It is
            // decoded at 113x64 dp.
            ImageLoadHelper.displayImage(
                holder.coverImage, imageUrl,
                ImageLoadHelper.defaultOptions,
                buildCardTransform(holder.itemView.context),
                
                AutoSizeUtils.dp2px(holder.itemView.context, 113f),
                AutoSizeUtils.dp2px(holder.itemView.context, 64f)
            )
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(item, position)
            }
            holder.itemView.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    // Any of the last four movies asks for more with false when it gains focus.
                    // With 10 movies, positions 6 to 9 pass the check because each is greater than
                    // 5.
                    if (position > movies.size - 5) {
                        onLoadMoreListener?.invoke(false)
                    }
                    holder.background.setBackgroundColor(Color.parseColor("#333333"))
                    holder.focusBackground.visibility = View.VISIBLE
                    onSelectedListener?.invoke(position)
                } else {
                    holder.background.setBackgroundColor(Color.TRANSPARENT)
                    holder.focusBackground.visibility = View.GONE
                }
                // The scale animation runs both ways, growing when the row gains focus and
                // shrinking when it loses it.
                AnimationHelper.animateScaleBounceDefault(view, hasFocus)
                AnimationHelper.setScaleState(holder.coverImage, hasFocus)
                AnimationHelper.setScaleState(holder.coverBeforeImage, hasFocus)
            }
            if (item.isPlaying) {
                // The icon starts only if it was hidden, so rebinding a row that is already
                // playing does not restart its animation.
                if (holder.voiceIcon.visibility == View.GONE) {
                    holder.voiceIcon.visibility = View.VISIBLE
                    holder.voiceIcon.start()
                }
                holder.coverBeforeImage.visibility = View.VISIBLE
                holder.titleView.setTextColor(Color.parseColor("#FFD0021B"))
            } else {
                holder.voiceIcon.visibility = View.GONE
                holder.voiceIcon.stop()
                holder.coverBeforeImage.visibility = View.GONE
                holder.titleView.setTextColor(Color.parseColor("#FFFFFF"))
            }
        } else if (holder is LoadingViewHolder) {
            // Stored here so later setPageStatus calls reach the footer that is on screen.
            rightSpaceHolder = holder
            holder.setState(pageStatus)
        }
        // 首项上键、左键交给外部处理，右键拦截，末项下键在可加载时触发加载更多
        holder.itemView.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
                // Callbacks fire only on ACTION_DOWN. Returning true for both press and release
                // stops the list from also moving focus.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    onUpKeyListener?.invoke(holder.itemView, position)
                }
                return@setOnKeyListener true
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return@setOnKeyListener true
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    onLeftKeyListener?.invoke(holder.itemView, position)
                }
                return@setOnKeyListener true
            }
            // This listener is also attached to the footer, but the footer's position equals
            // movies.size, so only the last movie matches here.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == movies.size - 1) {
                // The down key is consumed on the last movie even when pageStatus is not 3, so
                // focus never moves onto the footer.
                if (event.action == KeyEvent.ACTION_DOWN && pageStatus == 3) {
                    onLoadMoreListener?.invoke(true)
                }
                return@setOnKeyListener true
            }
            // Down on other rows and all remaining keys fall through to default focus handling.
            return@setOnKeyListener false
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than normalViewType gets the footer layout.
        return if (viewType == normalViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.dom_item_movie_long_right_info, parent, false)
            LongCardViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.movie_dom_right_space_item, parent, false)
            LoadingViewHolder(view)
        }
    }
    
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LongCardViewHolder) {
            // The icon is set to GONE so that, on a later bind, the visibility check sees GONE and
            // starts the icon again.
            holder.voiceIcon.release()
            holder.voiceIcon.visibility = View.GONE
            // The image loader's cache for this context is cleared every time a movie row is
            // recycled.
            ImageLoadHelper.clearCache(holder.coverImage.context)
        }
    }
    
    /**
     * Looks up the child views of one movie row once, so each bind can reuse them.
     */
    class LongCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImageContainer: FrameLayout = itemView.findViewById(R.id.dom_item_long_right_card_image)
        val background: View = itemView.findViewById(R.id.dom_right_rv_background)
        val focusBackground: ImageView = itemView.findViewById(R.id.right_dom_item_long_info_bg_focus)
        val coverImage: HxImageView = itemView.findViewById(R.id.dom_card_right_image_normal)
        val coverBeforeImage: ImageView = itemView.findViewById(R.id.dom_card_right_image_before)
        val titleView: HxTextViewNormal = itemView.findViewById(R.id.right_dom_title)
        val voiceIcon: VoicePlayingIcon = itemView.findViewById(R.id.voice_play_icon)
        
        init {
            background.setBackgroundColor(Color.TRANSPARENT)
            // Titles are capped at three lines, and the extra spacing is set on each bind.
            titleView.maxLines = 3
        }
    }
}
