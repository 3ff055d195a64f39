/*
 * Builds a centred TextView inside an inner FrameLayout, and applyStyle copies the text, colour,
 * size, padding and compound drawables from an EmptyViewStyle onto it. The constructors only build
 * the views, so the text stays unstyled until applyStyle is called.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import g3.EmptyViewStyle;

/**
 * 支持drawable，动态设置样式
 */

public class DefaultEmptyView extends FrameLayout {

    /**
     * Inner layout that holds the text view; it is the only child this view adds to itself.
     */
    private FrameLayout container;
    private TextView textView;

    public DefaultEmptyView(Context context) {
        this(context, null);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        container = new FrameLayout(getContext());
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // WRAP_CONTENT with CENTER gravity keeps the text centred inside the container instead of
        // stretched across it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(textView, params);
        addView(container);
    }


    public void applyStyle(EmptyViewStyle style) {
        textView.setTextColor(style.textColor);
        // setTextSize(float) reads the value as scaled pixels.
        textView.setTextSize(style.textSize);
        textView.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        textView.setText(style.text);
        // drawables that already carry bounds are set as they are
        if (style.drawableWithBounds) {
            textView.setCompoundDrawables(style.drawableLeft, style.drawableTop, style.drawableRight, style.drawableBottom);
        } else {
            // The intrinsic-bounds variant sizes each drawable from its own intrinsic width and
            // height, and a null drawable leaves that side empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(style.drawableLeft, style.drawableTop, style.drawableRight, style.drawableBottom);
        }
        // Sets the gap between the text and whichever drawables were set above.
        textView.setCompoundDrawablePadding(style.drawablePadding);
    }

}
