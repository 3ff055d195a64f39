/*
 * Frame around an empty-state view that starts hidden. On applyStyle it centres the wrapped view
 * at the style's height and sets the wrapper's background.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import g3.EmptyViewStyle;

public class EasyEmptyViewWrapper extends EasyViewWrapper {

    public EasyEmptyViewWrapper(Context context, View view) {
        super(context, view);
        hideView();
    }

    public void applyStyle(EmptyViewStyle style) {
        // Reuses the wrapped view's params and casts them to FrameLayout params, since the view
        // sits in this frame.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView().getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        params.height = style.height;
        params.gravity = Gravity.CENTER;
        getView().setLayoutParams(params);

        // A drawable takes priority over a colour, and a colour of 0 leaves the current background
        // unchanged.
        if (style.backgroundDrawable != null) {
            setBackgroundDrawable(style.backgroundDrawable);
        } else if (style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }
    }
}
