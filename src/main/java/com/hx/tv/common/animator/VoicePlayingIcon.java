/*
 * Draws three bars whose heights all follow one animated phase, each bar offset by a third of a
 * cycle. start builds the animator once and then only restarts it. stop cancels it and leaves the
 * last frame on screen. release also drops the animator, so the next start builds a new one.
 */
package com.hx.tv.common.animator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a card: three bars rising and falling while started.
 */
public class VoicePlayingIcon extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public VoicePlayingIcon(Context context) {
        this(context, null);
    }

    public VoicePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFD0021B"));
    }

    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void release() {
        stop();
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            // At phase 0.5 the three levels are 0.5, about 0.83 and about 0.17, because the modulo
            // wraps 1.17 back to 0.17.
            float level = (phase + i / 3f) % 1f;
            // A bar is 30% of the view's height at level 0 and the full height at level 1,
            // measured up from the bottom edge.
            float top = getHeight() * (1f - (0.3f + 0.7f * level));
            // The bars take slots 0, 2 and 4 of five equal widths, leaving a bar-wide gap between
            // them.
            float left = barWidth * 2 * i;
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
