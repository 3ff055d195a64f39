/*
 * Static helpers that scale, fade or spin views, mostly as short focus or press effects. Two
 * mechanisms are used. ScaleAnimation and RotateAnimation only change how the view is drawn, and
 * fillAfter holds the final frame. ObjectAnimator and setScaleX/setScaleY change the view's real
 * scale properties. Most helpers first check isAnimationSupported and return without touching the
 * view when it reports false; fadeOut, fadeIn and spin skip that check. Pivots come from the
 * view's current size, so calling a helper before layout, when width and height are 0, scales
 * around the top-left corner.
 */
package com.github.norderel.android.aimee.app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class AnimationHelper {

    public static boolean isAnimationSupported() {
        // Compares the device name joined to the SDK level with one fixed value and reports false
        // only on an exact match.
        return !"mt5880_15".equals(Build.DEVICE + "_" + Build.VERSION.SDK_INT);
    }

    public static void scaleAnimate(final View target, final boolean isShow) {
        // Delegates with no overshoot, so the scale moves steadily between 1 and 1.08 over 300 ms.
        scaleAnimateWithOptions(target, isShow, false);
    }

    /**
     * The listener is called from every callback without a null check, so a non-null listener is
     * required.
     */
    public static void scaleAnimateWithListener(final View target, final boolean isShow, final Animation.AnimationListener animationListener) {
        if (!isAnimationSupported()) {
            return;
        }
        // The ScaleAnimation below takes these pivot values as absolute pixels. For a 200x100 view
        // the pivot is (100, 50), and at 1.08 the view is drawn 216x108, growing 8 px on each side
        // and 4 px at top and bottom.
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            scaleAnimation = new ScaleAnimation(1, 1.08f, 1, 1.08f, target.getPivotX(), target.getPivotY());
        } else {
            scaleAnimation = new ScaleAnimation(1.08f, 1, 1.08f, 1, target.getPivotX(), target.getPivotY());
        }
        // fillAfter keeps the final frame (enlarged, or back at 1) after the 300 ms run. Without
        // it the view would snap back to its unanimated size.
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animationListener.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationListener.onAnimationEnd(animation);
            }
        });
        scaleAnimation.setDuration(300);
        target.startAnimation(scaleAnimation);
    }

    public static void scaleAnimateWithOptions(final View target, final boolean isShow, boolean haveOvershoot) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            scaleAnimation = new ScaleAnimation(1, 1.08f, 1, 1.08f, target.getPivotX(), target.getPivotY());
        } else {
            scaleAnimation = new ScaleAnimation(1.08f, 1, 1.08f, 1, target.getPivotX(), target.getPivotY());
        }
        // OvershootInterpolator goes past the target scale before settling, which gives a bounce
        // at the end.
        if (haveOvershoot) {
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        }

        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        target.startAnimation(scaleAnimation);
    }

    public static void animateScaleBounce(final View target, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        // The pivot sits at the bottom centre, so the view grows upward and sideways while its
        // bottom edge stays in place.
        target.setPivotY(target.getHeight());
        ObjectAnimator x,y;
        if (isShow) {
            // ObjectAnimator sets the real scaleX/scaleY properties, so the end scale stays after
            // the animation without any fill setting.
            x = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.08f);
            y = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.08f);
        } else {
            x = ObjectAnimator.ofFloat(target, "scaleX", 1.08f, 1);
            y = ObjectAnimator.ofFloat(target, "scaleY", 1.08f, 1);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // play().with() runs both axes together so the view keeps its aspect ratio during the 300
        // ms.
        animatorSet.play(x).with(y);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public static void animateScaleBounceDefault(final View target, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        // Same property animation as animateScaleBounce, but the pivot is centred, so the view
        // grows evenly in all directions.
        target.setPivotY(target.getHeight() / 2f);
        ObjectAnimator x,y;
        if (isShow) {
            x = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.08f);
            y = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.08f);
        } else {
            x = ObjectAnimator.ofFloat(target, "scaleX", 1.08f, 1);
            y = ObjectAnimator.ofFloat(target, "scaleY", 1.08f, 1);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(x).with(y);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public static void fadeOut(final View viewToAnimate, final long animationDuration) {
        // A view's ViewPropertyAnimator holds one listener, so this call replaces any listener set
        // by an earlier fadeIn or fadeOut on the same view.
        viewToAnimate.animate().alpha(0f).setDuration(animationDuration).setListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // After hiding the view, alpha is reset to 1 so that a later
                // setVisibility(VISIBLE) shows it fully opaque.
                viewToAnimate.setVisibility(View.GONE);
                viewToAnimate.setAlpha(1f);
            }
        });
    }

    /**
     * When animations are unsupported this returns at once and the listener is never called, so
     * callers cannot rely on it for cleanup.
     */
    public static void fadeOutWithListener(final View viewToAnimate, final Animator.AnimatorListener listener) {
        if (!isAnimationSupported()) {
            return;
        }
        // Only alpha changes, from 1 to 0 over 500 ms; visibility is left as it is for the
        // listener to handle.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 1, 0);
        alpha.setDuration(500);
        alpha.addListener(listener);
        alpha.start();
    }

    public static void fadeIn(final View viewToAnimate, final long animationDuration) {
        // The fade starts from the view's current alpha. Visibility is set to VISIBLE only when
        // the fade ends.
        viewToAnimate.animate().alpha(1f).setDuration(animationDuration).setListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                viewToAnimate.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void scaleViewAndImageWithListener(final View target, final ImageView img, final boolean isShow, final Animator.AnimatorListener animationListener) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        // The bottom-centre pivot set on the view affects only property-based scaling; the
        // ScaleAnimation gets its pivot through its own arguments below.
        target.setPivotY(target.getHeight());
        ScaleAnimation scaleAnimation;
        if (isShow) {
            // Width grows to 1.157 and height to 1.155 over 500 ms. A 200x100 view is drawn about
            // 231x116 with its bottom edge fixed.
            scaleAnimation = new ScaleAnimation(1, 1.157f, 1, 1.155f, target.getWidth() / 2f, target.getHeight());
        } else {
            scaleAnimation = new ScaleAnimation(1.157f, 1, 1.155f, 1, target.getWidth() / 2f, target.getHeight());
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    // The callbacks pass null because a view Animation has no Animator object to
                    // hand on, so the listener must not use its argument.
                    animationListener.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat(null);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd(null);
                }
            }
        });
        scaleAnimation.setDuration(500);
        target.startAnimation(scaleAnimation);

        // The image gets no animation: its real scale jumps straight to 1.03, or back to 1, around
        // its centre while the outer view animates.
        if (img != null) {
            img.setPivotX(img.getWidth() / 2f);
            img.setPivotY(img.getHeight() / 2f);

            if (isShow) {
                img.setScaleX(1.03f);
                img.setScaleY(1.03f);
            } else {
                img.setScaleX(1);
                img.setScaleY(1);
            }
        }
    }

    public static void scaleViewAndImage(final View target, final ImageView img, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            scaleAnimation = new ScaleAnimation(1, 1.08f, 1, 1.08f, target.getPivotX(), target.getPivotY());
           // The overshoot applies only when enlarging; shrinking back to 1 moves steadily.
           scaleAnimation.setInterpolator(new OvershootInterpolator());
        } else {
            scaleAnimation = new ScaleAnimation(1.08f, 1, 1.08f, 1, target.getPivotX(), target.getPivotY());
        }
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        target.startAnimation(scaleAnimation);

        if (img != null) {
            img.setPivotX(img.getWidth() / 2f);
            img.setPivotY(img.getHeight() / 2f);

            if (isShow) {
                img.setScaleX(1.03f);
                img.setScaleY(1.03f);
            } else {
                img.setScaleX(1);
                img.setScaleY(1);
            }
        }
    }

    public static void scaleViewAndImageSimple(final View target, final ImageView img, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        // Delegates with a null listener, so this uses the bottom-centre pivot, the 1.157/1.155
        // factors and the 500 ms duration rather than the centred 1.08 effect.
        scaleViewAndImageWithListener(target, img, isShow, null);
    }

    public static void scaleViewAndImageLarge(final View target, final ImageView img, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            // A larger enlargement of 1.158 on both axes. A 200x100 view is drawn about 232x116,
            // with overshoot only on the way up.
            scaleAnimation = new ScaleAnimation(1, 1.158f, 1, 1.158f, target.getPivotX(), target.getPivotY());
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        } else {
            scaleAnimation = new ScaleAnimation(1.158f, 1, 1.158f, 1, target.getPivotX(), target.getPivotY());
        }
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        target.startAnimation(scaleAnimation);

        if (img != null) {
            img.setPivotX(img.getWidth() / 2f);
            img.setPivotY(img.getHeight() / 2f);

            if (isShow) {
                img.setScaleX(1.03f);
                img.setScaleY(1.03f);
            } else {
                img.setScaleX(1);
                img.setScaleY(1);
            }
        }
    }

    public static void setPressedScale(final View target, final boolean isPressed) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        // The press effect is immediate, with no animation. Setting real scale properties around
        // the bottom centre keeps the bottom edge in place.
        target.setPivotY(target.getHeight());

        if (isPressed) {
            target.setScaleX(1.03f);
            target.setScaleY(1.03f);
        } else {
            target.setScaleX(1);
            target.setScaleY(1);
        }
    }

    public static void scaleStrong(final View target, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            // The strongest effect here: 1.2 on both axes in 200 ms. A 200x100 view is drawn
            // 240x120.
            scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, target.getPivotX(), target.getPivotY());
        } else {
            scaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, target.getPivotX(), target.getPivotY());
        }
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);
        target.startAnimation(scaleAnimation);
    }

    public static void scaleAsymmetric(final View target, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            // Height grows more than width. A 200x100 view becomes 210x110 in 100 ms, so both
            // dimensions gain 10 px.
            scaleAnimation = new ScaleAnimation(1, 1.05f, 1, 1.1f, target.getPivotX(), target.getPivotY());
        } else {
            scaleAnimation = new ScaleAnimation(1.05f, 1, 1.1f, 1, target.getPivotX(), target.getPivotY());
        }
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(100);
        target.startAnimation(scaleAnimation);
    }

    /**
     * The caller sets the target scale. factor 1.08 with haveOvershoot false gives the same effect
     * as scaleAnimate. A factor below 1 shrinks the view when isShow is true.
     */
    public static void scaleAnimateFactor(final View target, final boolean isShow, boolean haveOvershoot, float factor) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            scaleAnimation = new ScaleAnimation(1, factor, 1, factor, target.getPivotX(), target.getPivotY());
        } else {
            scaleAnimation = new ScaleAnimation(factor, 1, factor, 1, target.getPivotX(), target.getPivotY());
        }
        if (haveOvershoot) {
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        }

        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);
        target.startAnimation(scaleAnimation);
    }

    public static void spin(final View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        RotateAnimation animation;
        // RELATIVE_TO_SELF 0.5 pivots at the view's centre whatever its size. The setPivot calls
        // above do not affect this animation.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        // The animation repeats forever, one full turn per 1500 ms at constant speed. It runs
        // until another animation replaces it or it is cleared on the view.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void scaleWithListener(final View target, final boolean isShow, final Animator.AnimatorListener animationListener) {
        if (!isAnimationSupported()) {
            return;
        }
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ScaleAnimation scaleAnimation;
        if (isShow) {
            scaleAnimation = new ScaleAnimation(1, 1.08f, 1, 1.08f, target.getPivotX(), target.getPivotY());
            // Like scaleAnimate with overshoot on growth, but it runs for 500 ms and reports
            // through an Animator listener that may be null and receives null arguments.
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        } else {
            scaleAnimation = new ScaleAnimation(1.08f, 1, 1.08f, 1, target.getPivotX(), target.getPivotY());
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat(null);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd(null);
                }
            }
        });
        scaleAnimation.setDuration(500);
        target.startAnimation(scaleAnimation);
    }

    public static void setScaleState(final View target, final boolean isShow) {
        if (!isAnimationSupported()) {
            return;
        }
        // Sets the real scale with no animation around the centre. The values 1.03 and 1 match
        // those used for the image in the scaleViewAndImage helpers.
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        if (isShow) {
            target.setScaleX(1.03f);
            target.setScaleY(1.03f);
        } else {
            target.setScaleX(1);
            target.setScaleY(1);
        }
    }
}
