/*
 * Trims the blank band a font reserves above the first line and below the last line of text. After
 * the normal measure, adjustHeight takes the lines from getLinesText and lifts the text by adding
 * a negative offset to the top padding through the overridden setPadding. It then shortens the
 * measured height by the gap under the last line. Both trims need top vertical gravity, and the
 * height trim also needs zero bottom padding; setText requests one extra measure pass.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * 无空白textview
 */
public class NoSpaceTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * setText之后需要重新测量
     */
    private boolean needsRemeasure = false;

    /**
     * 字体top和文字实际边界top之间的差值
     */
    private int firstLineOffset = 0;

    /**
     * 不含首行偏移的顶部内边距
     */
    private int paddingTopOffset = 0;

    /**
     * 顶部内边距是否已从布局中读取
     */
    private boolean paddingTopSeeded = false;

    public NoSpaceTextView(@NonNull Context context) {
        super(context);
    }

    public NoSpaceTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSpaceTextView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs after the superclass measure, so the layout and the measured size already exist.
     */
    private void adjustHeight(int widthMeasureSpec, int heightMeasureSpec) {
        String[] lines = getLinesText();
        TextPaint textPaint = getPaint();
        Rect rect = new Rect();
        String text = lines[0];
        // An empty line has no glyph bounds, so a fixed sample text is measured instead.
        if (text == null || text.isEmpty()) {
            text = "默婆高度样式";  // 用于获取文字边界的默认文本
        }
        textPaint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
        textPaint.getFontMetricsInt(fontMetrics);
        // Example: fontMetrics.top -40 and rect.top -30 give -10, so a layout top padding of 20 is
        // applied as 10; a zero result is computed again on the next measure.
        if (firstLineOffset == 0) {
            // 字体top和首行文字边界top之间的差值
            firstLineOffset = fontMetrics.top - rect.top;
        }
        // Seeded once from getPaddingTop() on the first measure; it excludes
        // firstLineOffset.
        if (!paddingTopSeeded) {
            // 原始的顶部内边距
            paddingTopOffset = getPaddingTop();
            paddingTopSeeded = true;
        }
        if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {  // 垂直对齐方式为TOP
            int left = getPaddingLeft();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            setPadding(left, paddingTopOffset, right, bottom);
        }

        String lastText = lines[lines.length - 1];
        if (lastText == null || lastText.isEmpty()) {
            lastText = "默婆高度样式";
        }
        textPaint.getTextBounds(lastText, 0, lastText.length(), rect);

        // 底部无内边距且顶部对齐时，减去最后一行文字下方的空白
        int height;
        // Example: fontMetrics.bottom 10 and a last-line rect.bottom of 2 shorten the height by 8.
        if (getPaddingBottom() == 0 && ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP)) {
            height = getMeasuredHeight() - (fontMetrics.bottom - rect.bottom);
        } else {
            height = getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), height);
        // Clearing the flag first makes the nested onMeasure skip this branch, so only one extra
        // pass runs.
        if (needsRemeasure) {
            needsRemeasure = false;
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 获取每一行文本
     */
    private String[] getLinesText() {
        int lineCount = getLineCount();
        String[] lines = new String[lineCount];
        String fullText = getText().toString();
        Layout layout = getLayout();
        int startIndex = 0;
        int endIndex = 0;
        // Each piece runs from the previous line end to this line end, so the pieces cover the
        // text in order with no gaps.
        for (int i = 0; i < getLineCount(); i++) {
            endIndex = layout.getLineEnd(i);
            String lineText = fullText.substring(startIndex, endIndex);
            lines[i] = lineText;
            startIndex = endIndex;
        }

        return lines;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustHeight(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) { // 垂直对齐方式为TOP
            // Ignores a top that already equals the applied value, such as getPaddingTop() passed
            // back unchanged, so the offset is not added twice.
            if (top == paddingTopOffset + firstLineOffset && left == getPaddingLeft() && right == getPaddingRight() && bottom == getPaddingBottom()) {
                return;
            }
            paddingTopOffset = top;
            super.setPadding(left, top + firstLineOffset, right, bottom);
        } else {
            // Other gravities neither shift the top nor update the stored top value.
            super.setPadding(left, top, right, bottom);
        }

    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        needsRemeasure = true;
    }


}
