/*
 * A centered 28dp loading spinner. It holds a single ImageView that runs the player_loading
 * animation: show starts it and makes the frame visible, hide cancels it and sets the frame GONE.
 * A new instance starts hidden because initView ends by calling hide.
 */
package com.hx.tv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hx.tv.common.util.GLog;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ProgressCircle extends FrameLayout {
    private ImageView loadingImage;
    private Animation loadingAnimation;

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.controller_loading);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = AutoSizeUtils.dp2px(getContext(), 28);
        layoutParams.height = AutoSizeUtils.dp2px(getContext(), 28);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingImage, layoutParams);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.player_loading);
        // This only attaches the animation without starting it. The hide call below then clears it
        // again.
        loadingImage.setAnimation(loadingAnimation);
        hide();
    }

    public void show() {
        // hide's clearAnimation detaches the animation, so show attaches it again before starting
        // it.
        if (loadingImage.getAnimation() == null) {
            loadingImage.setAnimation(loadingAnimation);
        }
        loadingImage.startAnimation(loadingAnimation);
        GLog.infoDetail("show Loading..");
        setVisibility(VISIBLE);
    }


    public void hide() {
        // Cancelling stops the running animation, and clearAnimation then detaches it from the
        // image.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        loadingImage.clearAnimation();
        GLog.infoDetail("stop Loading..");
        setVisibility(GONE);
    }
}
