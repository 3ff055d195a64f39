/*
 * Builds a 150 by 131 dp search-result card entirely in code, fills it from a Movie, and handles
 * focus, D-pad and click input on it. The constructor adds the child views to a RelativeLayout,
 * fetches them back by id into nullable fields, and installs the listeners. bind stores the movie
 * that the click listener later reads, loads the card image, and picks the description and tip
 * text by movie type. Every branch of bind resets the title lines, description visibility and tip
 * text, so a recycled holder does not keep values from an earlier movie. Focus changes swap the
 * colours and scale the card through applyFocusStyle.
 */
package card2

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.model.Movie
import com.hx.tv.common.model.PageQuameRia
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.Tag
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.query.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import coil.transform.RoundedCornersTransformation
import search.LeftEdgeEvent
import me.jessyan.autosize.utils.AutoSizeUtils
import movie.list.MovieListAdapter
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
class QueryCardViewHolder(context: Context, listener: MovieListAdapter.OnItemFocusListener? = null) :
    RecyclerView.ViewHolder(RelativeLayout(context)) {

    /**
     * cardWidth and imageHeight are only used as the target size for the image load; 150 by 85 dp
     * matches the image view's full width and fixed height.
     */
    private var cardWidth = AutoSizeUtils.dp2px(context, 150f)

    private var imageHeight = AutoSizeUtils.dp2px(context, 85f)
    /**
     * Coil takes the radii in the order top-left, top-right, bottom-left, bottom-right, so only
     * the top corners get a 4 dp rounding and the image's bottom edge stays square.
     */
    private val roundedCorners = RoundedCornersTransformation(
        AutoSizeUtils.dp2px(context, 4f).toFloat(),
        AutoSizeUtils.dp2px(context, 4f).toFloat(),
        0f, 0f
    )

    /**
     * These stay null until init looks them up by id, which is why every use goes through a safe
     * call.
     */
    var cardImage: HxImageView? = null
    private var tagView: Tag? = null
    private var bottomBackground: View? = null
    var titleView: HxTextViewMedium? = null
    private var descView: HxTextViewNormal? = null
    private var tipView: HxTextViewNormal? = null
    private var mantleView: View? = null

    init {
        itemView?.also {
            it.layoutParams = RelativeLayout.LayoutParams(
                AutoSizeUtils.dp2px(context, 150f),
                AutoSizeUtils.dp2px(context, 131f)
            )
        }
        (itemView as? RelativeLayout)?.apply {
            // RelativeLayout draws children in the order they are added, so this order is the
            // stacking: the mantle covers the image, and the tag and text views are drawn on top
            // of both.
            addImage(this)
            addBackground(this)
            addMantle(this)
            addTag(this)
            addTipView(this)
            addTitle(this)
            addDescView(this)
        }

        // The lookups succeed only because the style helpers gave each child its id before it was
        // added; FIT_XY stretches any image to the exact 150 by 85 dp box.
        cardImage = itemView.findViewById<HxImageView>(R.id.query_card_image)?.apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }
        tagView = itemView.findViewById(R.id.query_card_tag)
        bottomBackground = itemView.findViewById<View>(R.id.query_bottom_background)
        titleView = itemView.findViewById(R.id.query_card_title)
        descView = itemView.findViewById(R.id.query_card_desc)
        tipView = itemView.findViewById(R.id.query_card_tip)
        mantleView = itemView.findViewById<View>(R.id.query_card_mantle)

        // The card must be focusable to receive D-pad focus, and with it the focus and key
        // callbacks below.
        itemView.isFocusable = true
        itemView.setOnFocusChangeListener { v, hasFocus ->
            applyFocusStyle(hasFocus)
            listener?.onItemFocusChanged(v, hasFocus, absoluteAdapterPosition)
        }

        // Pressing left on the first card notifies the page that the left edge was reached
        itemView.setOnKeyListener { v, keyCode, event ->
            if (absoluteAdapterPosition == 0 && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                EventBus.getDefault().post(LeftEdgeEvent())
                return@setOnKeyListener true
            }
            false
        }

        itemView.setOnClickListener {
            // The click does nothing until bind has stored a non-null movie.
            movie?.apply {
                // When vid is empty it is filled from id on the bound Movie object itself, so the
                // change persists in that item after the click.
                if (vid.isEmpty()) {
                    vid = id
                }
                val pageQuameRia = PageQuameRia()
                // The from value tags the detail route with the page that opened it.
                pageQuameRia.from = "Page_Query"
                LaunchRouter.openDetailWithPageInfo(context, vid, epId, type.toString(), pageQuameRia)
            }
        }
    }

    private fun addBackground(itemView: RelativeLayout) {
        itemView.addView(View(itemView.context).also { styleBackground(it) })
    }

    private fun styleBackground(view: View) {
        // The strip is 46 dp, exactly the space left under the image: 131 minus 85 is 46. Its id
        // is the anchor for the mantle, tip and title rules.
        view.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background)
        view.id = R.id.query_bottom_background
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AutoSizeUtils.dp2px(view.context, 46f)
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
    }

    private fun addDescView(itemView: RelativeLayout) {
        itemView.addView(HxTextViewNormal(itemView.context).also { styleDesc(it) })
    }

    private fun styleDesc(view: HxTextViewNormal) {
        // The description takes the strip's bottom line: 8 dp from the left and 134 dp wide, so it
        // ends at 142 of the card's 150 dp, cut with an ellipsis.
        view.id = R.id.query_card_desc
        view.setTextColor(Color.parseColor("#CCCCCC"))
        view.textSize = 12f
        view.gravity = Gravity.LEFT
        view.maxLines = 1
        view.setSingleLine()
        view.includeFontPadding = false
        view.ellipsize = TextUtils.TruncateAt.END
        view.layoutParams = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(view.context, 134f),
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            leftMargin = AutoSizeUtils.dp2px(view.context, 8f)
            bottomMargin = AutoSizeUtils.dp2px(view.context, 4f)
        }
    }

    private fun addImage(itemView: RelativeLayout) {
        itemView.addView(HxImageView(itemView.context).also { styleImage(it) })
    }

    private fun styleImage(view: View) {
        // This drawable fills the 85 dp top area behind the HxImageView's content.
        view.setBackgroundResource(R.drawable.query_top_background)
        view.id = R.id.query_card_image
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AutoSizeUtils.dp2px(view.context, 85f)
        )
    }

    private fun addMantle(itemView: RelativeLayout) {
        itemView.addView(View(itemView.context).also { styleMantle(it) })
    }

    private fun styleMantle(view: View) {
        // The 26 dp mantle sits directly above the strip, so it lies over the lowest 26 dp of the
        // image, from 59 dp down to 85 dp.
        view.setBackgroundResource(com.hx.tv.common.R.drawable.long_mantle_background)
        view.id = R.id.query_card_mantle
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AutoSizeUtils.dp2px(view.context, 26f)
        ).apply {
            addRule(RelativeLayout.ABOVE, R.id.query_bottom_background)
        }
    }


    private fun addTag(itemView: RelativeLayout) {
        itemView.addView(Tag(itemView.context).also { styleTag(it) })
    }

    private fun styleTag(view: Tag) {
        // The tag sits in the top-left corner with a fixed 16.5 dp height, and its width follows
        // its content.
        view.id = R.id.query_card_tag
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            AutoSizeUtils.dp2px(view.context, 16.5f)
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
    }

    private fun addTipView(itemView: RelativeLayout) {
        itemView.addView(HxTextViewNormal(itemView.context).also { styleTip(it) })
    }

    private fun styleTip(view: HxTextViewNormal) {
        // The tip lies 6 dp above the strip, so it is drawn over the mantle area; added after the
        // mantle, it stays on top.
        view.id = R.id.query_card_tip
        view.setTextColor(Color.WHITE)
        view.textSize = 12f
        view.gravity = Gravity.LEFT
        view.maxLines = 1
        view.setSingleLine()
        view.includeFontPadding = false
        view.ellipsize = TextUtils.TruncateAt.END
        view.layoutParams = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(view.context, 138f),
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ABOVE, R.id.query_bottom_background)
            leftMargin = AutoSizeUtils.dp2px(view.context, 6f)
            bottomMargin = AutoSizeUtils.dp2px(view.context, 6f)
        }
    }

    private fun addTitle(itemView: RelativeLayout) {
        itemView.addView(HxTextViewMedium(itemView.context).also { styleTitle(it) })
    }

    private fun styleTitle(view: HxTextViewMedium) {
        // The title starts 7 dp below the strip's top edge, leaving the strip's bottom line for
        // the description.
        view.id = R.id.query_card_title
        view.setTextColor(Color.WHITE)
        view.textSize = 13f
        view.gravity = Gravity.CENTER_VERTICAL
        view.maxLines = 1
        view.includeFontPadding = false

        view.setSingleLine()
        view.ellipsize = TextUtils.TruncateAt.END
        view.layoutParams = RelativeLayout.LayoutParams(
            AutoSizeUtils.dp2px(view.context, 134f),
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_TOP, R.id.query_bottom_background)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            leftMargin = AutoSizeUtils.dp2px(view.context, 8f)
            topMargin = AutoSizeUtils.dp2px(view.context, 7f)
        }
    }

    /**
     * bind sets this and the click listener reads it.
     */
    private var movie: Movie? = null

    fun bind(movie: Movie?) {
        this.movie = movie
        // These view tags let other code read the bound item and its position at bind time from
        // the view.
        itemView.setTag(com.hx.tv.common.R.id.tag_item_data, movie)
        itemView.setTag(com.hx.tv.common.R.id.tag_item_position, absoluteAdapterPosition)

        val bigUrl = ImageLoadHelper.toLargeCardUrl(movie?.cardImageUrl)

        ImageLoadHelper.displayImage(
            cardImage,
            bigUrl,
            ImageLoadHelper.defaultOptions,
            roundedCorners,
            cardWidth,
            imageHeight
            , null,null
        )

        titleView?.text = movie?.title
        // The tag shows only when both the tag text and the tagStyle string are non-empty.
        // Otherwise it is set to GONE, so a reused holder does not keep an earlier badge.
        if (movie?.badges?.tag?.isNotEmpty() == true && movie.badges?.tagStyle?.toString()?.isNotEmpty() == true) {
            tagView?.setData(movie.badges?.tag, movie.badges?.tagStyle?.toString())
            tagView?.visibility = View.VISIBLE
        } else {
            tagView?.visibility = View.GONE
        }

        val ttype = movie?.type
        // "1".toInt() and "5".toInt() are plain 1 and 5; this branch serves types 1 and 5.
        if ((ttype == "1".toInt()) || (ttype == "5".toInt())) {
            titleView?.isSingleLine = true
            titleView?.maxLines = 1
            descView?.visibility = View.VISIBLE
            // Each slot takes its first non-null field, and trimStart removes only leading blanks.
            // With no director, area "A" and no year, " A " becomes "A ".
            var descStr = ("${movie?.dir ?: movie?.director ?: ""} ${movie?.area ?: ""} ${movie?.showYear
                ?: movie?.showTimesNew ?: ""}").trimStart()

            if (movie?.typeSub == 1) {
                // The fixed three-character label goes in front and gets a red span over indices 0
                // until its length, so only the label is coloured.
                val recordStr = "纪录片"
                descStr = "$recordStr $descStr"
                try {
                    val spannableStr = SpannableStringBuilder(descStr)
                    spannableStr.setSpan(
                        ForegroundColorSpan(Color.parseColor("#D0021B")),
                        0,
                        recordStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    descView?.text = spannableStr
                } catch (e: java.lang.Exception) {
                    // If building the span fails, descView keeps whatever text it already had.
                    e.printStackTrace()
                }
            } else {
                descView?.text = descStr
            }

            // Only type 5 shows tvLatestPartTip; type 1 clears the tip so recycled text is
            // removed.
            if (movie?.type == "5".toInt()) {
                tipView?.text = movie.tvLatestPartTip
            }else{
                tipView?.text = ""
            }

        } else if (ttype == "12".toInt()) {
            // Type 12 always gets its own red prefix label, and its tip shows releaseInfo.
            titleView?.isSingleLine = true
            titleView?.maxLines = 1
            descView?.visibility = View.VISIBLE
            var descStr = ("${movie?.dir ?: movie?.director ?: ""} ${movie?.area ?: ""} ${movie?.showYear
                ?: movie?.showTimesNew ?: ""}").trimStart()

            val pre = "预告"
            descStr = "$pre $descStr"
            try {
                val spannableStr = SpannableStringBuilder(descStr)
                spannableStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D0021B")), 0, pre.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                descView?.text = spannableStr
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            tipView?.text = movie?.releaseInfo

        } else if (ttype == "3".toInt()) {
            // Turning single-line off resets the line limit, so maxLines = 2 must come after it.
            // The description is hidden to give the two-line title room in the strip.
            titleView?.isSingleLine = false
            titleView?.maxLines = 2
            descView?.visibility = View.GONE

            tipView?.text = movie?.tvLatestPartTip
        } else {
            // Any other type keeps the description visible but empty and clears the tip.
            titleView?.isSingleLine = true
            titleView?.maxLines = 1
            descView?.visibility = View.VISIBLE
            descView?.text = ""
            tipView?.text = ""
        }
    }

    /**
     * The unfocused values repeat the defaults from styleBackground, styleTitle and styleDesc, so
     * losing focus restores the card's first look. The tip colour is never changed, and the card
     * is scaled with a 1.1 factor.
     */
    private fun applyFocusStyle(hasfocus: Boolean) {
        if (hasfocus) {
            bottomBackground?.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background_focus)
            titleView?.setTextColor(Color.BLACK)
            descView?.setTextColor(Color.parseColor("#666666"))
        } else {
            bottomBackground?.setBackgroundResource(com.hx.tv.common.R.drawable.long_bottom_background)
            titleView?.setTextColor(Color.WHITE)
            descView?.setTextColor(Color.parseColor("#CCCCCC"))
        }

        AnimationHelper.scaleAnimateFactor(itemView, hasfocus, true, 1.1f)
    }
}
