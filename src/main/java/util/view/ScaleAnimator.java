/*
 * Builds and plays scale animations on a View. The create methods return an X and a Y
 * ObjectAnimator that either grow the view from defaultScale to pressScale (isLongDur true) or
 * shrink it back (false). The play methods run that pair together in an AnimatorSet with a
 * decelerate interpolator and a duration chosen by isLongDur.
 */
package util.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩放的动画
 */

public class ScaleAnimator {
    /**
     * Public and mutable, so changing it alters the target scale of every animation created
     * afterwards; 1.0545 enlarges a 200 px wide view to about 211 px.
     */
    public static float pressScale = 1.0545f;
    /**
     * 获取默认的放大倍数
     */
    private static float defaultScale = 1f;

    /**
     * 获取缩放动画列表
     *
     * @param v         目标View
     * @param isLongDur 是否为长时间缩放动画
     * @return 返回缩放动画列表
     */
    public static List<Animator> createScaleAnimators(View v, boolean isLongDur) {
        // If creating an animator throws, the exception is printed and an empty list is returned,
        // so callers get no error.
        List<Animator> result = new ArrayList<>(2);
        try {
            float scale = pressScale;
            if (isLongDur) {
                ObjectAnimator scaleX_iv = ObjectAnimator.ofFloat(v, "scaleX", defaultScale, scale);
                ObjectAnimator scaleY_iv = ObjectAnimator.ofFloat(v, "scaleY", defaultScale, scale);
                result.add(scaleX_iv);
                result.add(scaleY_iv);
            } else {
                ObjectAnimator scaleX_iv = ObjectAnimator.ofFloat(v, "scaleX", scale, defaultScale);
                ObjectAnimator scaleY_iv = ObjectAnimator.ofFloat(v, "scaleY", scale, defaultScale);
                result.add(scaleX_iv);
                result.add(scaleY_iv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取弹跳动画列表
     *
     * @param v         目标View
     * @param isLongDur 是否为长时间缩放动画
     * @return 返回弹跳动画列表
     */
    public static List<Animator> createBounceAnimators(View v, boolean isLongDur) {
        // Produces the same value ranges as createScaleAnimators; the two differ only in the
        // durations their play methods apply.
        List<Animator> result = new ArrayList<>(2);
        try {
            float scale = pressScale;
            if (isLongDur) {
                ObjectAnimator scaleX_iv = ObjectAnimator.ofFloat(v, "scaleX", defaultScale, scale);
                ObjectAnimator scaleY_iv = ObjectAnimator.ofFloat(v, "scaleY", defaultScale, scale);
                result.add(scaleX_iv);
                result.add(scaleY_iv);
            } else {
                ObjectAnimator scaleX_iv = ObjectAnimator.ofFloat(v, "scaleX", scale, defaultScale);
                ObjectAnimator scaleY_iv = ObjectAnimator.ofFloat(v, "scaleY", scale, defaultScale);
                result.add(scaleX_iv);
                result.add(scaleY_iv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 播放缩放动画
     *
     * @param v         目标View
     * @param isLongDur 是否为长时间缩放动画
     */
    public static void playScaleAnimation(View v, boolean isLongDur) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Set on the AnimatorSet, so it is applied to each child animator when the set starts.
        animatorSet.setInterpolator(new DecelerateInterpolator(1f));
        if (isLongDur) {
            // 500 ms to grow and 200 ms to shrink, so returning to rest is faster than enlarging.
            animatorSet.setDuration(500);
        } else {
            animatorSet.setDuration(200);
        }

        animatorSet.playTogether(createScaleAnimators(v, isLongDur));
        animatorSet.start();
    }

    /**
     * 播放弹跳动画
     *
     * @param v         目标View
     * @param isLongDur 是否为长时间缩放动画
     */
    public static void playBounceAnimation(View v, boolean isLongDur) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator(1f));
        if (isLongDur) {
            // 400 ms to grow and 300 ms to shrink, a smaller gap than the scale variant's 500/200.
            animatorSet.setDuration(400);
        } else {
            animatorSet.setDuration(300);
        }

        animatorSet.playTogether(createBounceAnimators(v, isLongDur));
        animatorSet.start();
    }
}
