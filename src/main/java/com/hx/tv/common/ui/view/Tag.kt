/*
 * Small centered tag label whose text color and background come from a style string. The init
 * block sets white text at size 10 with no font padding and 6.5 dp of side padding. setData then
 * picks the colors on each call.
 */
package com.hx.tv.common.ui.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import com.hx.tv.common.R
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 标签
 */
class Tag(context: Context) : HxTextViewMedium(context) {
    init {
        includeFontPadding = false
        setTextColor(Color.WHITE)
        setTextSize(10f)
        gravity = Gravity.CENTER
        setPadding(AutoSizeUtils.dp2px(context, 6.5f), paddingTop, AutoSizeUtils.dp2px(context, 6.5f), paddingBottom)
    }

    fun setData(text: String?, style: String?, full:Boolean = false) {
        // Only the GOLD style string gets dark text and a gold background; every other value, null
        // included, gets white text on the red background. The full flag picks the _full drawable
        // variant.
        if (style == TagStyle.GOLD.style) {
            setTextColor(Color.parseColor("#4D2311"))
            setBackgroundResource(if(full) R.drawable.tag_gold_full else R.drawable.tag_gold)
        } else if (style == TagStyle.BLUE.style) {
            setTextColor(Color.parseColor("#FFFFFF"))
            setBackgroundResource(if(full) R.drawable.tag_red_full else R.drawable.tag_red)
        } else if (style == TagStyle.GREEN.style) {
            setTextColor(Color.parseColor("#FFFFFF"))
            setBackgroundResource(if(full) R.drawable.tag_red_full else R.drawable.tag_red)
        } else if (style == TagStyle.RED.style) {
            setTextColor(Color.parseColor("#FFFFFF"))
            setBackgroundResource(if(full) R.drawable.tag_red_full else R.drawable.tag_red)
        } else {
            setTextColor(Color.parseColor("#FFFFFF"))
            setBackgroundResource(if(full) R.drawable.tag_red_full else R.drawable.tag_red)
        }
        // Null text keeps the current text.
        text?.apply {
            setText(this)
        }
    }
}
