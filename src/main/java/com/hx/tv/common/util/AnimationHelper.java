/*
 * Builds an animator listener that pauses image loading while an animation runs and resumes it
 * when the animation ends or is cancelled.
 */
package com.hx.tv.common.util;

import android.animation.Animator;
import android.view.View;

public class AnimationHelper {
    public static Animator.AnimatorListener createAnimatorListener(final View view) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ImageLoadHelper.Companion.pauseLoading();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ImageLoadHelper.Companion.resumeLoading();
            }

            // Resuming on cancel as well as on end means an interrupted animation still lets image
            // loading continue.
            @Override
            public void onAnimationCancel(Animator animation) {
                ImageLoadHelper.Companion.resumeLoading();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }
}
