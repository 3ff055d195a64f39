/*
 * Frame around an error view that is hidden when constructed. applyStyle centres the wrapped view
 * at the style's height, sets the background and attaches the style's click listener to the whole
 * wrapper.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import g3.ErrorViewStyle;

public class EasyErrorViewWrapper extends EasyViewWrapper {

    public EasyErrorViewWrapper(Context context, View view) {
        super(context, view);
        hideView();
    }

    public void applyStyle(ErrorViewStyle style) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView().getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        params.height = style.height;
        params.gravity = Gravity.CENTER;
        getView().setLayoutParams(params);

        // A drawable takes priority over a colour, and a colour of 0 leaves the background as it
        // was.
        if (style.backgroundDrawable != null) {
            setBackgroundDrawable(style.backgroundDrawable);
        } else if (style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }

        // Clicks anywhere on the wrapper go to the style's listener, and a non-null listener also
        // makes the wrapper clickable.
        setOnClickListener(style.onClickListener);
        // Runs after the listener is set, so the wrapper stays clickable but out of focus
        // traversal.
        setFocusable(false);
    }
}
