/*
 * Builds one focusable history entry: a title line, a small icon with a subtitle beside it below
 * the title, and a centered text filling the item that starts hidden. setData either shows the
 * title, icon and subtitle, or swaps them for the centered text. On focus, the text turns dark on
 * a focus background, the icon drawable changes, and the item is brought to the front before
 * AnimationHelper animates its scale; on losing focus, all of this reverts.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.norderel.android.aimee.app.util.AnimationHelper
import com.hx.tv.common.ui.view.HxImageView
import com.hx.tv.common.ui.view.HxTextViewMedium
import com.hx.tv.common.ui.view.HxTextViewNormal
import com.hx.tv.screen.R
import me.jessyan.autosize.utils.AutoSizeUtils

class HistoryGroupItem(context: Context) : RelativeLayout(context) {
    private var titleText: HxTextViewMedium ? = null
    private var subtitleText: HxTextViewNormal ? = null
    private var image: ImageView ? = null
    private var moreText: TextView ? = null

    init {
        isFocusable = true
        setBackgroundColor(Color.TRANSPARENT)
        titleText = HxTextViewMedium(context)
        titleText?.setTextColor(Color.WHITE)
        titleText?.setTextSize(12f)
        titleText?.setId(R.id.screen_history_item_title)
        titleText?.setIncludeFontPadding(false)
        titleText?.setGravity(Gravity.LEFT)
        titleText?.setMaxLines(1)
        titleText?.setSingleLine(true)
        // The title is 122dp wide, one line only, with a 15dp left and 8dp top offset.
        var params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(context, 122f), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = AutoSizeUtils.dp2px(context, 15f)
        params.topMargin = AutoSizeUtils.dp2px(context, 8f)
        addView(titleText, params)
        image = HxImageView(context)
        image?.setScaleType(ImageView.ScaleType.CENTER_CROP)
        image?.setImageResource(R.drawable.screen_history_item_focus)
        image?.setId(R.id.screen_history_item_image)
        // The icon is 14dp square, placed under the title.
        params = LayoutParams(AutoSizeUtils.dp2px(context, 14f), AutoSizeUtils.dp2px(context, 14f))
        params.addRule(RelativeLayout.BELOW, R.id.screen_history_item_title)
        params.leftMargin = AutoSizeUtils.dp2px(context, 16f)
        params.topMargin = AutoSizeUtils.dp2px(context, 5.5f)
        addView(image, params)
        subtitleText = HxTextViewNormal(context)
        subtitleText?.setIncludeFontPadding(false)
        subtitleText?.setTextSize(11f)
        subtitleText?.setTextColor(Color.parseColor("#999999"))
        subtitleText?.setGravity(Gravity.LEFT)
        subtitleText?.setMaxLines(1)
        subtitleText?.setSingleLine(true)
        // The subtitle is 102dp by 11dp, below the title and right of the icon.
        params = RelativeLayout.LayoutParams(AutoSizeUtils.dp2px(context, 102f),AutoSizeUtils.dp2px(context,11f))
        params.addRule(RelativeLayout.BELOW,R.id.screen_history_item_title)
        params.addRule(RelativeLayout.RIGHT_OF,R.id.screen_history_item_image)
        params.leftMargin = AutoSizeUtils.dp2px(context,7f)
        params.topMargin = AutoSizeUtils.dp2px(context,7f)
        addView(subtitleText, params)

        moreText = HxTextViewMedium(context)
        moreText?.setIncludeFontPadding(false)
        moreText?.setGravity(Gravity.CENTER)
        moreText?.setTextSize(12f)
        moreText?.setTextColor(Color.WHITE)
        moreText?.setText("查看全部记录")
        // Matching the parent centers this text in the whole item; it stays GONE until setData is
        // called with lookAllRecord.
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        moreText?.setVisibility(View.GONE)
        addView(moreText, params)
    }

    /**
     * Hides every child. A later setData with lookAllRecord or a non-empty subtitle shows them
     * again.
     */
    public fun  hideAll(){
        titleText?.setVisibility(View.GONE)
        subtitleText?.setVisibility(View.GONE)
        image?.setVisibility(View.GONE)
        moreText?.setVisibility(View.GONE)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            // Raises the item in its parent's drawing order so that the focused item draws over
            // its siblings.
            bringToFront()
            titleText?.setTextColor(Color.parseColor("#111214"))
            moreText?.setTextColor(Color.parseColor("#111214"))
            subtitleText?.setTextColor(Color.parseColor("#666666"))
            image?.setImageResource(R.drawable.screen_history_item)
            setBackgroundResource(R.drawable.screen_history_group_focus)
        } else {
            titleText?.setTextColor(Color.WHITE)
            moreText?.setTextColor(Color.WHITE)
            subtitleText?.setTextColor(Color.parseColor("#999999"))
            setBackgroundColor(Color.TRANSPARENT)
            image?.setImageResource(R.drawable.screen_history_item_focus)
        }
        // Runs for both gaining and losing focus, with gainFocus passed through.
        AnimationHelper.scaleAnimateWithOptions(this, gainFocus, true)
    }



    /**
     * A null title or subtitle keeps the old text. When lookAllRecord is false and the subtitle is
     * null or empty, visibility is left unchanged, so an item hidden by hideAll stays hidden.
     */
    public fun setData(title: String?,subTitle:String?,lookAllRecord:Boolean=false){
        if(title!=null) titleText?.setText(title)
        if(subTitle!=null)subtitleText?.setText(subTitle)
        if(lookAllRecord){
           titleText?.setVisibility(View.GONE)
           image?.setVisibility(View.GONE)
           subtitleText?.setVisibility(View.GONE)
           moreText?.setVisibility(View.VISIBLE)
        }else if (subTitle!=null &&subTitle.length>0) {
            titleText?.setVisibility(View.VISIBLE)
            image?.setVisibility(View.VISIBLE)
            subtitleText?.setVisibility(View.VISIBLE)
            moreText?.setVisibility(View.GONE)
        }
    }
}
