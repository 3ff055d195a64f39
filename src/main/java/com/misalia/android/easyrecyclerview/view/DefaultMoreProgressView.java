/*
 * Footer for loading more, made of three centred children: a row with a spinner and loading text,
 * an error text and a finish text. showLoading, showError and showFinish each make exactly one of
 * the three visible and hide the other two, and initViews ends in the loading state. applyStyle
 * sets the spinner drawable and size and the three strings from a MoreProgressViewStyle, but it
 * does not change which child is showing.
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

import g3.MoreProgressViewStyle;

public class DefaultMoreProgressView extends EasyMoreProgressView {

    private ProgressBar progressBar;

    private TextView loadingText;
    private LinearLayout loadingContainer;

    private TextView errorText;

    private TextView finishText;

    public DefaultMoreProgressView(Context context) {
        this(context, null);
    }

    public DefaultMoreProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // All three children share this one params object, so a later change to it would affect
        // all of them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        loadingContainer = new LinearLayout(getContext());
        loadingContainer.setOrientation(LinearLayout.HORIZONTAL);
        loadingContainer.setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(false);
        loadingText = new TextView(getContext());
        // Left padding of 8dp, converted to pixels, separates the text from the spinner in the
        // horizontal row.
        loadingText.setPadding(ViewUtils.dp2px(getContext(), 8.0F), 0, 0, 0);

        loadingContainer.addView(progressBar);
        loadingContainer.addView(loadingText);
        addView(loadingContainer, params);

        errorText = new TextView(getContext());
        addView(errorText, params);

        finishText = new TextView(getContext());
        addView(finishText, params);

        // Starts in the loading state, so a new footer shows the spinner row until another show
        // method is called.
        showLoading();
    }

    @Override
    public void showError() {
        loadingContainer.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
        finishText.setVisibility(GONE);
    }

    @Override
    public void showFinish() {
        loadingContainer.setVisibility(GONE);
        errorText.setVisibility(GONE);
        finishText.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingContainer.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
        finishText.setVisibility(GONE);
    }

    public void applyStyle(MoreProgressViewStyle style) {
        // The drawable is used only when it is non-null and both sizes are non-zero. For example,
        // a drawable with width 0 hides the spinner and leaves only the loading text.
        if (style.progressDrawable != null && style.progressWidth != 0 && style.progressHeight != 0) {
            progressBar.setIndeterminateDrawable(style.progressDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.progressWidth, style.progressHeight);
            progressBar.setLayoutParams(params);
            ViewUtils.setVisibility(VISIBLE, progressBar);
        } else {
            ViewUtils.setVisibility(GONE, progressBar);
        }
        // All three texts share one colour and size; only their strings differ.
        loadingText.setTextColor(style.textColor);
        loadingText.setTextSize(style.textSize);
        loadingText.setText(style.loadingText);

        errorText.setTextColor(style.textColor);
        errorText.setTextSize(style.textSize);
        errorText.setText(style.errorText);

        finishText.setTextColor(style.textColor);
        finishText.setTextSize(style.textSize);
        finishText.setText(style.finishText);

    }
}
