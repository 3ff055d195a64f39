/*
 * TextView that trims the blank space that font metrics leave above its first line and below its
 * last line. After the normal measure, the text is split into its laid-out lines. The first line's
 * glyph bounds set a negative top padding, and the last line's bounds cut the measured height. The
 * lineSpacing property records the spacing it sets, and that record turns the top trim into extra
 * bottom height. Setting text arms one extra measure pass so the changed padding gets measured.
 */
package com.hx.tv.common.ui.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

open class MTextViewN : AppCompatTextView {
    /**
     * Set by setText and cleared by the one re-measure it triggers.
     */
    var refreshMeasure = false

    /**
     * Holds the last maxLine value for the getter below API 16.
     */
    private var maxLineValue = 0

    /**
     * Non-zero only after lineSpacing is set; resetLineSpacing puts it back to zero.
     */
    private var currentLineSpacing = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    // 只清空记录的行间距，不修改TextView本身的行间距
    open fun resetLineSpacing() {
        currentLineSpacing = 0f
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        refreshMeasure = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        adjustMeasuredHeight(widthMeasureSpec, heightMeasureSpec)
    }

    private fun adjustMeasuredHeight(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Relies on layout existing, which the super measure just before provides.
        val lines = getLinesText()
        val bounds = Rect()
        var topOffset = 0
        val first = lines.getOrNull(0)
        var bottomOffset = 0
        if(first != null){
            paint.getTextBounds(first, 0, first.length, bounds)
            val fontInt = Paint.FontMetricsInt()
            paint.getFontMetricsInt(fontInt)
            // Ascent and bounds.top are both negative, so e.g. an ascent of -30 and a glyph top of
            // -22 give -8, the empty band above the tallest glyph.
            topOffset = fontInt.ascent - bounds.top
            if(currentLineSpacing == 0f) {
                // Padding is changed here during measure, on top of topPaddingOffset.
                setPadding(paddingLeft, topPaddingOffset + topOffset, paddingRight, paddingBottom)
            }
        }

        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Only a height spec larger than the text size is trimmed; an UNSPECIFIED spec has size 0
        // and keeps the super height.
        if(heightSize > paint.textSize) {
            val last = lines.lastOrNull()
            if(last != null){
                paint.getTextBounds(last, 0, last.length, bounds)
                val fontInt = Paint.FontMetricsInt()
                paint.getFontMetricsInt(fontInt)
                if(currentLineSpacing != 0f) {
                    bottomOffset = topOffset
                }
                // E.g. a height of 100, descent 8 and glyph bottom 3 with no spacing give 95; with
                // spacing 10 and topOffset -8 they give 95 - 8 + 10 = 97.
                setMeasuredDimension(measuredWidth, measuredHeight - (fontInt.descent - bounds.bottom) + bottomOffset + currentLineSpacing.toInt())
            }
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
        if(refreshMeasure){
            // The flag is cleared before measure so the nested onMeasure does not measure yet
            // again.
            refreshMeasure = false
            measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun getLinesText(): Array<String?> {
        // Cuts the text at each layout line end, e.g. "abc def" wrapped after the space gives "abc
        // " and "def"; text with no lines gives an empty array.
        val lines = arrayOfNulls<String?>(lineCount)
        val totalLines = lineCount
        var lineIndex = 0
        var startOffset = 0
        while (lineIndex < totalLines) {
            val endOffset = layout.getLineEnd(lineIndex)
            lines[lineIndex] = text.toString().substring(startOffset, endOffset)
            startOffset = endOffset
            lineIndex++
        }
        return lines
    }

    open fun setMText(text: CharSequence?) {
        setText(text)
    }

    open var lineSpacing: Float
        get() = currentLineSpacing
        set(lineSpacing) {
            currentLineSpacing = lineSpacing
            // Passed as added spacing with a multiplier of 1.0, so the value is in pixels.
            setLineSpacing(lineSpacing, 1.0f)
        }

    open var maxLine: Int
        get() {
            // Below API 16 maxLines cannot be read back, so the stored value is returned.
            return if (Build.VERSION.SDK_INT >= 16) {
                maxLines
            } else {
                maxLineValue
            }
        }
        set(maxLine) {
            maxLineValue = maxLine
            maxLines = maxLine
        }
}
