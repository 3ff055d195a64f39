/*
 * Builds a focusable TV list item with a right-aligned title, a description line and a tag label
 * to the left of the title, and fills them from a CardData in setData, which also wires a click to
 * jumpToPage. On focus gain, onFocusChanged enlarges the title and measures the title, tag and
 * description text to set the item's width. It then runs one AnimatorSet that grows the title
 * height and slides and fades in the tag and description. On focus loss it cancels that set and
 * restores the compact sizes, visibility, background and padding.
 */
package com.hx.tv.screen.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.common.ui.view.Tag
import com.hx.tv.screen.R
import com.hx.tv.screen.bean.CardData
import com.hx.tv.screen.ui.fragment.ScreenRoomFragment
import me.jessyan.autosize.utils.AutoSizeUtils

class RightItemView : RelativeLayout, CardColumn {

    override var fragment: ScreenRoomFragment? = null

    private var title: HxTextViewMedium? = null

    override var columnId = "-1"

    var cardData: CardData? = null

    var tag: Tag? = null

    var desc: HxTextViewNormal? = null

    /**
     * Holds the expansion animation; it is replaced on each focus gain and cancelled on focus
     * loss, so a stale height update cannot land after the reset.
     */
    private var animatorSet = AnimatorSet()

    constructor(context: Context) : super(context)

    init {
        // Focusable so the D-pad can land on the item, which is what drives the expand and
        // collapse in onFocusChanged.
        this.isFocusable = true
        title = HxTextViewMedium(context)
        // The tag is laid out with LEFT_OF this id, so changing the id moves the tag.
        title!!.id = R.id.head_1_right_title
        title!!.includeFontPadding = false
        title!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        title!!.setSingleLine(true)
        title!!.ellipsize = TextUtils.TruncateAt.END
        title!!.setTextColor(-0x1)
        // The unfocused title is capped at 235dp and 15sp; onFocusChanged raises these to 290dp
        // and 18sp and restores these exact values on focus loss, so keep both places in step.
        title!!.maxWidth = AutoSizeUtils.dp2px(context, 235f)
        title!!.textSize = 15f
        // The title row starts 35dp high, the same value the focus animation starts from and the
        // collapse resets to.
        var params = LayoutParams(LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(context, 35f))
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = AutoSizeUtils.dp2px(context, 20f)
        this.addView(title, params)


        desc = HxTextViewNormal(context)
        desc!!.id = R.id.head_1_right_desc
        desc!!.setTextColor(-0x1)
        desc!!.gravity = Gravity.RIGHT
        desc!!.setSingleLine(true)
        desc!!.ellipsize = TextUtils.TruncateAt.END
        desc!!.includeFontPadding = false
        desc!!.textSize = 15f
        // Hidden and taking no space until focus; the 40dp top margin places it under the 35dp
        // title row.
        desc!!.setVisibility(View.GONE)
        desc!!.maxWidth = AutoSizeUtils.dp2px(context, 295f)
        params = LayoutParams(LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(context, 17f))
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = AutoSizeUtils.dp2px(context, 20f)
        params.topMargin = AutoSizeUtils.dp2px(context, 40f)
        params.leftMargin = AutoSizeUtils.dp2px(context, 20f)
        this.addView(desc, params)


        tag = Tag(context)
        tag!!.setVisibility(View.GONE)
        tag!!.includeFontPadding = false
        tag!!.setSingleLine(true)
        tag!!.setPadding(AutoSizeUtils.dp2px(context, 6.5f), AutoSizeUtils.dp2px(context, 1f), AutoSizeUtils.dp2px(context, 6.5f), getPaddingBottom())
        params = LayoutParams(LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(context, 18f))
        params.topMargin = AutoSizeUtils.dp2px(context, 13f)
        // Sits left of the title, so on focus the item's width has to cover both the title and tag
        // widths.
        params.addRule(RelativeLayout.LEFT_OF, R.id.head_1_right_title)
        params.rightMargin = AutoSizeUtils.dp2px(context, 10f)
        params.leftMargin = AutoSizeUtils.dp2px(context, 20f)
        this.addView(tag, params)
    }


    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            title?.textSize = 18f
            title?.maxWidth = AutoSizeUtils.dp2px(context, 290f)
            val bannerHeight: Int

            // An empty or null description picks the tall 70dp title layout; otherwise the title
            // grows only to 44dp and the description shows below it.
            if (desc?.text.isNullOrEmpty()) {
                bannerHeight = AutoSizeUtils.dp2px(context, 70f)
                (tag?.layoutParams as LayoutParams).topMargin =
                    AutoSizeUtils.dp2px(context, 25f)
                desc?.setVisibility(View.INVISIBLE)
                //这个是title的实际长度
                val tempnum1 = title?.let {
                    // Measures the title text plus one extra character of slack, capped at 295dp;
                    // with a dp2px scale of 1, a 180px measure stays 180 and a 400px one becomes
                    // 295.
                    if ((it.paint.measureText(it.text.toString() + "一")) > AutoSizeUtils.dp2px(
                            context,
                            295f
                        )
                    ) AutoSizeUtils.dp2px(context, 295f) else it.paint.measureText(
                        it.text.toString() + "一"
                    )
                }
                // Tag text width plus 20dp; the tag's text is measured even when the tag will stay
                // hidden.
                val tempnum2 = tag?.let {
                    it.paint.measureText(it.text.toString()) + AutoSizeUtils.dp2px(
                        context,
                        20f
                    )
                }
                // Adds 50dp of extra space; with a scale of 1, a 180px title and a 40px tag give
                // 180 + 60 + 50 = 290px as the item width.
                val tempwidht = (tempnum1?.toInt() ?: 0) + (tempnum2?.toInt() ?: 0) + AutoSizeUtils.dp2px(
                    context,
                    50f
                )
                // Writes the item's own layout params directly; the new width applies on the next
                // layout pass, which the title height animation triggers through requestLayout.
                layoutParams.width = tempwidht

            } else {
                // The tag margins are set back here because the empty-description branch moves the
                // tag down to 25dp.
                bannerHeight = AutoSizeUtils.dp2px(context, 44f)
                (tag?.layoutParams as LayoutParams).topMargin = AutoSizeUtils.dp2px(context, 13f)
                (tag?.layoutParams as LayoutParams).rightMargin =
                    AutoSizeUtils.dp2px(context, 10f)
                desc?.setVisibility(View.VISIBLE)
                //这个是title的实际长度
                val tempnum1 = title?.let {
                    if ((it.paint.measureText(it.text.toString() + "一")) > AutoSizeUtils.dp2px(
                            context,
                            295f
                        )
                    ) AutoSizeUtils.dp2px(context, 295f) else it.paint.measureText(
                        it.text.toString() + "一"
                    )
                }
                val tempnum2 = tag?.let {
                    it.paint.measureText(it.text.toString()) + AutoSizeUtils.dp2px(
                        context,
                        20f
                    )
                }
                val tempwidht1 = (tempnum1?.toInt() ?: 0) + (tempnum2?.toInt() ?: 0) + AutoSizeUtils.dp2px(context, 50f)
                //这个是desc的实际长度
                val tempwidhtnum2 = desc?.let {
                    // The description is measured with two extra characters of slack and the same
                    // 295dp cap.
                    if (it.paint.measureText(it.text.toString() + "一一") > AutoSizeUtils.dp2px(
                            context,
                            295f
                        )
                    ) AutoSizeUtils.dp2px(
                        context,
                        295f
                    ) else it.paint.measureText(it.text.toString() + "一一")
                }
                val tempwidth2 = (tempwidhtnum2?.toInt() ?: 0) + AutoSizeUtils.dp2px(context, 40f)
                //取长的值
                if (tempwidht1 > tempwidth2){
                    layoutParams.width = tempwidht1
                } else{
                    layoutParams.width = tempwidth2
                }
                // Bottom padding is added only in this branch; the collapse path sets it back to
                // zero.
                setPadding(0, 0, 0, AutoSizeUtils.dp2px(context, 10f))
            }
            // The tag is shown only when it holds text, so items without a tag keep it GONE.
            if (tag?.text?.isNotEmpty() == true) {
                tag?.setVisibility(View.VISIBLE)
            }
            // Draws the enlarged item above its siblings, since it may overlap them after growing.
            bringToFront()
            this.setBackgroundResource(R.drawable.head_1_right_item_background)
            val animatorSetList = ArrayList<Animator>()
            val valueAnimator =
                ValueAnimator.ofInt(AutoSizeUtils.dp2px(context, 35f), bannerHeight).setDuration(300L)
            valueAnimator.addUpdateListener { animator -> onTitleHeightAnimated(animator) }
            valueAnimator.setTarget(title)
            animatorSetList.add(valueAnimator)
            // The tag slides in from 60px to the right over 300ms while its alpha fades in over
            // 600ms.
            val translationX =
                ObjectAnimator.ofFloat(
                    tag,
                    View.TRANSLATION_X,
                    60f,
                    0f
                )
                    .setDuration(300L)
            translationX.interpolator = DecelerateInterpolator()
            animatorSetList.add(translationX)
            val alpha = ObjectAnimator.ofFloat(tag, View.ALPHA, 0f, 1f).setDuration(600L)
            alpha.interpolator = DecelerateInterpolator()
            animatorSetList.add(alpha)

            // Only a visible description gets the slide-down and fade, which means only the
            // non-empty description branch.
            if (desc != null && desc!!.visibility == View.VISIBLE) {
                val descTY =
                    ObjectAnimator.ofFloat(desc, TRANSLATION_Y, -33f, 0f).setDuration(300L)
                descTY.interpolator = DecelerateInterpolator()
                animatorSetList.add(descTY)
                desc?.alpha = 0f
                val descAlpha = ObjectAnimator.ofFloat(desc, ALPHA, 0f, 1f).setDuration(600L)
                descAlpha.interpolator = DecelerateInterpolator()
                animatorSetList.add(descAlpha)
            }
            // Stops any running expansion before a new set is started.
            animatorSet.cancel()
            animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorSetList)
            animatorSet.start()
        } else {
            // Cancel first so a running height animation cannot push a value after the title
            // height is reset below.
            animatorSet.cancel()
            title?.textSize = 15f
            (title?.layoutParams as LayoutParams).height = AutoSizeUtils.dp2px(context, 35f)
            title?.maxWidth = AutoSizeUtils.dp2px(context, 235f)
            desc?.setVisibility(View.GONE)
            tag?.setVisibility(View.GONE)
            // Returns to content width, undoing the measured width set on focus.
            layoutParams.width = LayoutParams.WRAP_CONTENT

            // 设置item的背景颜色
            setBackgroundColor(Color.TRANSPARENT)
            setPadding(0, 0, 0, 0)
        }
    }

    /**
     * 当title高度动画执行的时候
     */
    private fun onTitleHeightAnimated(it: ValueAnimator) {
        (title?.layoutParams as LayoutParams).height = it.animatedValue as Int
        // A height change only applies after a layout pass, so each animation frame requests one.
        title?.requestLayout()
    }

    override fun setData(any: Any, fragment: ScreenRoomFragment?) {
        super.setData(any, fragment)
        // Data of any other type is ignored, leaving the view's text and click listener as they
        // were.
        if (any is CardData) {
            cardData = any
            title?.text = any.title
            desc?.text = any.desc
            // The tag is set only when both its text and style are non-empty; otherwise its
            // content is not touched here.
            if (any.tag != null && any.tag!!.isNotEmpty() && any.tagStyle != null && any.tagStyle!!.isNotEmpty()) {
                tag?.setData(any.tag, any.tagStyle, true)
            }
            // The listener captures this data and fragment, so a later setData replaces it with
            // one bound to the new data.
            setOnClickListener {
                onItemClick(any, fragment, it)
            }
        }
    }

    private fun onItemClick(data: Any?, fragment: ScreenRoomFragment?, it: View) {
        val item = data as CardData
        // The category id and title come from the fragment's logic model and are null if any link
        // in that chain is null.
        jumpToPage(item, "Page_Playroom", fragment?.logic?.model?.categoryId, fragment?.logic?.model?.title)
    }

    override fun refreshAdapter() {
    }


    fun setRed() {
        // Only the title colour changes; the description and tag keep theirs.
        title?.setTextColor(Color.parseColor("#D0021B"))
    }

    fun setWhite(){
        title?.setTextColor(-0x1)
    }

}
