/*
 * Stacks an icon, a message and a retry button in a centred vertical column, and applyStyle takes
 * every visual setting from an ErrorViewStyle. The retry click handler is set separately through
 * setOnRetryClickListener, and applyStyle does not touch it.
 */
package com.misalia.android.easyrecyclerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import g3.ErrorViewStyle;

public class DefaultErrorView extends LinearLayout {
    private ImageView iconView;
    private TextView messageView;
    private Button retryButton;

    public DefaultErrorView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The order of addView calls fixes the column order: icon on top, then message, then button.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(getContext());
        addView(iconView);
        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        retryButton = new Button(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(retryButton, lp);
    }

    public void applyStyle(ErrorViewStyle style) {
        // This padding applies to the whole column, while the message below gets only top and
        // bottom padding of its own.
        setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        messageView.setTextColor(style.textColor);
        messageView.setTextSize(style.textSize);
        messageView.setPadding(0, style.textPaddingTop, 0, style.textPaddingBottom);
        messageView.setText(style.text);

        iconView.setImageDrawable(style.image);

        retryButton.setBackgroundDrawable(style.buttonBackground);
        retryButton.setText(style.buttonText);
        retryButton.setTextColor(style.buttonTextColor);
        retryButton.setTextSize(style.buttonTextSize);
        retryButton.setPadding(style.buttonPaddingLeft, style.buttonPaddingTop, style.buttonPaddingRight, style.buttonPaddingBottom);

        // Replaces the button's layout params with the style's width and height, which may be
        // exact pixel sizes or the WRAP_CONTENT and MATCH_PARENT constants.
        retryButton.setLayoutParams(new LayoutParams(style.buttonWidth, style.buttonHeight));
    }

    /**
     * Set retry button click listener
     *
     * @param l retry button click listener
     */
    public void setOnRetryClickListener(View.OnClickListener l) {
        retryButton.setOnClickListener(l);
    }
}
