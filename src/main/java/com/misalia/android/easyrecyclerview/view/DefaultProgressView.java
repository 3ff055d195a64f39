/*
 * Full-size vertical column with a progress spinner above a message, used as a loading view and
 * set up from a ProgressViewStyle through applyStyle. The spinner is hidden whenever the style
 * gives a zero width or height.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import e3.ViewUtils;

import g3.ProgressViewStyle;

public class DefaultProgressView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView messageView;

    public DefaultProgressView(Context context) {
        this(context, null);
    }

    public DefaultProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(false);
        messageView = new TextView(getContext());
        // Left padding of 8dp, converted to pixels for the screen density.
        messageView.setPadding(ViewUtils.dp2px(getContext(), 8.0F), 0, 0, 0);
        messageView.setGravity(Gravity.CENTER);

        addView(progressBar);
        addView(messageView);
        // Sets params that fill the parent, so a FrameLayout host that adds this view without its
        // own params shows it full size.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void applyStyle(ProgressViewStyle style) {
        // Only a zero width or height hides the spinner. For example, width 48 and height 0 gives
        // GONE.
        if (style.progressWidth == 0 || style.progressHeight == 0) {
            ViewUtils.setVisibility(GONE, progressBar);
        } else {
            progressBar.setIndeterminateDrawable(style.progressDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.progressWidth, style.progressHeight);
            progressBar.setLayoutParams(params);
            ViewUtils.setVisibility(VISIBLE, progressBar);
        }

        messageView.setTextColor(style.textColor);
        messageView.setTextSize(style.textSize);
        messageView.setText(style.text);
    }

}
