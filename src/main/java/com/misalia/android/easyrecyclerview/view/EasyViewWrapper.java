/*
 * Base frame that holds a single wrapped view, added at construction. Its methods show and hide
 * the wrapped view, not the frame itself.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.util.ViewUtils;

public abstract class EasyViewWrapper extends FrameLayout {
    private View view;

    public EasyViewWrapper(Context context, View view) {
        super(context);
        this.view = view;
        addView(view);
    }

    public void hideView() {
        // Hiding goes through the wrapped view only, so the wrapper frame keeps its own visibility
        // and background.
        ViewUtils.setVisibility(View.GONE, view);
    }

    public boolean isViewVisible() {
        // A null wrapped view reports false instead of throwing.
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    public void showView() {
        ViewUtils.setVisibility(View.VISIBLE, view);
    }

    public View getView() {
        return view;
    }
}
