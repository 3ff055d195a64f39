package com.hx.tv.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.tv.GrayscaleViews;

/**
 * The window's content frame in black (memorial) mode: everything inside is drawn in grey.
 */
public class GrayFrameLayout extends FrameLayout {
    public GrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GrayscaleViews.ViewLayerHelper.applyLayerType(null, this);
    }
}
