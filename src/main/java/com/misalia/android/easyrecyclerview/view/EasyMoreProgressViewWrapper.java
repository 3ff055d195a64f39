/*
 * Wraps an EasyMoreProgressView footer and records which of three states it last showed: loading,
 * finish or error. Each show method checks the enabled flag first; when disabled it only logs and
 * leaves both visibility and state unchanged. Otherwise it makes the wrapped view visible, tells
 * that view to switch its own content, and then records the new state that the is-methods report.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.misalia.android.easyrecyclerview.log.EasyLog;

import g3.MoreProgressViewStyle;

/**
 * update the more view
 */

public class EasyMoreProgressViewWrapper extends EasyViewWrapper {
    private static final int STATE_LOADING = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_ERROR = 3;
    /**
     * Starts at 1, the loading value, even though the view stays hidden until a show method is
     * called.
     */
    private int state = 1;
    /**
     * Set by the setEnabled override below, which stores only this flag and does not call super,
     * so the view's own enabled state is not changed.
     */
    private boolean enabled = true;

    public EasyMoreProgressViewWrapper(Context context, EasyMoreProgressView view) {
        super(context, view);

        // Centred wrap-content params so the footer sits in the middle of the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        getView().setLayoutParams(lp);

        hideView();
        setFocusable(false);
    }

    public boolean isError() {
        return state == STATE_ERROR;
    }

    public boolean isFinish() {
        return state == STATE_FINISH;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void showError() {
        if (!enabled) {
            EasyLog.debug("MoreProgressView showError, The view not enabled");
            return;
        }
        EasyLog.debug("MoreProgressView showError");
        showView();
        ((EasyMoreProgressView) getView()).showError();
        // The state is recorded only after the wrapped view has switched its content.
        state = STATE_ERROR;
    }

    public void showFinish() {
        if (!enabled) {
            EasyLog.debug("MoreProgressView showFinish, The view not enabled");
            return;
        }
        EasyLog.debug("MoreProgressView showFinish");
        showView();
        ((EasyMoreProgressView) getView()).showFinish();
        state = STATE_FINISH;
    }

    public void showLoading() {
        if (!enabled) {
            EasyLog.debug("MoreProgressView showLoading, The view not enabled");
            return;
        }
        EasyLog.debug("MoreProgressView showLoading");
        showView();
        ((EasyMoreProgressView) getView()).showLoading();
        state = STATE_LOADING;
    }

    public void applyStyle(MoreProgressViewStyle style) {
        // A drawable takes priority over a colour, and a colour of 0 changes nothing.
        if (style.backgroundDrawable != null) {
            setBackgroundDrawable(style.backgroundDrawable);
        } else if (style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }
        // default view support change height
        if (getView() instanceof DefaultMoreProgressView) {
            // Only the default footer takes the style's height; any other EasyMoreProgressView
            // keeps the params set in the constructor.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, style.height);
            lp.gravity = Gravity.CENTER;
            getView().setLayoutParams(lp);
        }
    }
}
