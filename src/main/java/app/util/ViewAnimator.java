package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;

/**
 * Simple static class to animate views.
 */
public final class ViewAnimator {

  /**
   * Alpha bounds used by pulseAlpha: MIN_ALPHA is fully transparent and MAX_ALPHA fully opaque.
   */
  public static final float MIN_ALPHA = 0f;
  public static final float MAX_ALPHA = 1f;

  /**
   * The class holds only static helpers, so it is never instantiated.
   */
  private ViewAnimator() { }

  /* Alpha functions */

  /**
   * Animates the view's alpha change between @param alphaFrom and @param alphaTo over @param
   * duration milliseconds.
   */
  public static void animateAlpha(View view, float alphaFrom, float alphaTo, int duration) {
    // A null listener makes animateAlphaWithListener skip listener registration.
    animateAlphaWithListener(view, alphaFrom, alphaTo, duration, null);
  }

  /**
   * Animates the view's alpha change between @param alphaFrom and @param alphaTo over @param
   * duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateAlphaWithListener(final View view, final float alphaFrom,
      final float alphaTo, final int duration, Animator.AnimatorListener animatorListener) {
    // Each call builds a new animator and keeps no reference to it, so a fade cannot be cancelled
    // through this class.
    ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, alphaFrom, alphaTo);
    fade.setDuration(duration);
    if (animatorListener != null) {
      fade.addListener(animatorListener);
    }
    fade.start();
  }

  /**
   * Animate an alpha change between 0 and 1 with a 1 second duration and repeat forever.
   */
  public static void pulseAlpha(View view) {
    // 1000 ms is the length of one direction, so a full fade out and back in takes 2 seconds.
    pulseAlphaRepeat(view, MIN_ALPHA, MAX_ALPHA, 1000);
  }

  /**
   * Animate an alpha change between @param alphaFrom and @param alphaTo over @param duration
   * milliseconds, reversing and repeating forever.
   */
  public static void pulseAlphaRepeat(View view, float alphaFrom, float alphaTo, long duration) {
    // With REVERSE and INFINITE, odd cycles run alphaFrom to alphaTo and even cycles run back. The
    // method returns nothing, so this class offers no way to stop the pulse.
    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, alphaFrom, alphaTo);
    alpha.setDuration(duration);
    alpha.setRepeatMode(ObjectAnimator.REVERSE);
    alpha.setRepeatCount(ObjectAnimator.INFINITE);
    // Easing in and out at both ends keeps each reversal from looking abrupt.
    alpha.setInterpolator(new AccelerateDecelerateInterpolator());
    alpha.start();
  }

  /* Rotate functions */

  /**
   * Animates the view's x rotation change between @param rotationFrom and @param rotationTo over
   * @param duration milliseconds.
   */
  public static void animateRotationX(final View view, final float rotationFrom,
      final float rotationTo, final int duration) {
    animateRotationXWithListener(view, rotationFrom, rotationTo, duration, null);
  }

  /**
   * Animates the view's x rotation change between @param rotationFrom and @param rotationTo over
   * 
   * @param duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateRotationXWithListener(final View view, final float rotationFrom,
      final float rotationTo, final int duration, Animator.AnimatorListener animatorListener) {
    // ROTATION_X is in degrees about the horizontal axis through the view's pivot.
    ObjectAnimator rotationXAnimation = ObjectAnimator.ofFloat(view, View.ROTATION_X, rotationFrom,
        rotationTo);
    rotationXAnimation.setDuration(duration);
    if (animatorListener != null) {
      rotationXAnimation.addListener(animatorListener);
    }
    rotationXAnimation.start();
  }

  /**
   * Animates the view's y rotation change between @param rotationFrom and @param rotationTo over
   * @param duration milliseconds.
   */
  public static void animateRotationY(final View view, final float rotationFrom,
      final float rotationTo, final int duration) {
    animateRotationYWithListener(view, rotationFrom, rotationTo, duration, null);
  }

  /**
   * Animates the view's y rotation change between @param rotationFrom and @param rotationTo over
   * 
   * @param duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateRotationYWithListener(final View view, final float rotationFrom,
      final float rotationTo, final int duration, Animator.AnimatorListener animatorListener) {
    // ROTATION_Y is in degrees about the vertical axis through the view's pivot.
    ObjectAnimator rotationYAnimation = ObjectAnimator.ofFloat(view, View.ROTATION_Y, rotationFrom,
        rotationTo);
    rotationYAnimation.setDuration(duration);
    if (animatorListener != null) {
      rotationYAnimation.addListener(animatorListener);
    }
    rotationYAnimation.start();
  }

  /* Scale functions */

  /**
   * Animates the view's scale change between @param startScale and @param endScale over @param
   * duration milliseconds.
   */
  public static void animateScaleX(final View view, final float startScale, final float endScale,
      final int duration) {
    animateScaleXWithListener(view, startScale, endScale, duration, null);
  }

  /**
   * Animates the view's scale change between @param startScale and @param endScale over @param
   * duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateScaleXWithListener(final View view, final float startScale,
      final float endScale, final int duration, Animator.AnimatorListener animatorListener) {
    // A scale of 1 is the view's natural width. Scaling happens around the view's pivot, which is
    // the centre unless changed.
    ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, View.SCALE_X, startScale,
        endScale);
    scaleXAnimation.setDuration(duration);
    if (animatorListener != null) {
      scaleXAnimation.addListener(animatorListener);
    }
    scaleXAnimation.start();
  }

  /**
   * Animates the view's scale change between @param startScale and @param endScale over @param
   * duration milliseconds.
   */
  public static void animateScaleY(final View view, final float startScale, final float endScale,
      final int duration) {
    animateScaleYWithListener(view, startScale, endScale, duration, null);
  }

  /**
   * Animates the view's scale change between @param startScale and @param endScale over @param
   * duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateScaleYWithListener(final View view, final float startScale,
      final float endScale, final int duration, Animator.AnimatorListener animatorListener) {
    ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, View.SCALE_Y, startScale,
        endScale);
    scaleYAnimation.setDuration(duration);
    if (animatorListener != null) {
      scaleYAnimation.addListener(animatorListener);
    }
    scaleYAnimation.start();
  }

  /* Translation functions */

  /**
   * Starts shake X translation animation.
   */
  public static void shakeX(View target) {
    // Defaults are 10 px over 1000 ms with 5 cycles, giving five swings of about 200 ms each.
    shakeXWithParams(target, 10f, 1000L, 5f);
  }

  /**
   * Starts shake X translation animation with custom params.
   */
  public static void shakeXWithParams(View target, float translation, long duration, float cycles) {
    // CycleInterpolator makes progress follow a sine wave, so the view swings between -translation
    // and +translation and ends back at 0. The end value is the amplitude, not a final position.
    ObjectAnimator shaker = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, translation);
    shaker.setDuration(duration);
    shaker.setInterpolator(new CycleInterpolator(cycles));
    shaker.start();
  }

  /**
   * Starts shake Y translation animation.
   */
  public static void shakeY(View target) {
    shakeYWithParams(target, 10f, 1000L, 5f);
  }

  /**
   * Starts shake Y translation animation with custom params.
   */
  public static void shakeYWithParams(View target, float translation, long duration, float cycles) {
    // Same as shakeXWithParams but on the vertical axis. Translation is in pixels.
    ObjectAnimator shaker = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, translation);
    shaker.setDuration(duration);
    shaker.setInterpolator(new CycleInterpolator(cycles));
    shaker.start();
  }

  /**
   * Animates the view's translation X change between @param translateFrom and @param translateTo
   * over @param duration milliseconds.
   */
  public static void animateTranslationX(final View view, final float translateFrom,
      final float translateTo, final int duration) {
    animateTranslationXWithListener(view, translateFrom, translateTo, duration, null);
  }

  /**
   * Animates the view's translation X change between @param translateFrom and @param translateTo
   * over @param duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateTranslationXWithListener(final View view, final float translateFrom,
      final float translateTo, final int duration, Animator.AnimatorListener animatorListener) {
    // Translation is in pixels, relative to the left position the view got from layout.
    ObjectAnimator translateYAnimation = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
        translateFrom, translateTo);
    translateYAnimation.setDuration(duration);
    if (animatorListener != null) {
      translateYAnimation.addListener(animatorListener);
    }
    translateYAnimation.start();
  }

  /**
   * Animates the view's translation Y change between @param translateFrom and @param translateTo
   * over @param duration milliseconds.
   */
  public static void animateTranslationY(final View view, final float translateFrom,
      final float translateTo, final int duration) {
    animateTranslationYWithListener(view, translateFrom, translateTo, duration, null);
  }

  /**
   * Animates the view's translation Y change between @param translateFrom and @param translateTo
   * over @param duration milliseconds. Also calls the listener's methods during the animation.
   */
  public static void animateTranslationYWithListener(final View view, final float translateFrom,
      final float translateTo, final int duration, Animator.AnimatorListener animatorListener) {
    // Translation is in pixels, relative to the top position the view got from layout.
    ObjectAnimator translateYAnimation = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
        translateFrom, translateTo);
    translateYAnimation.setDuration(duration);
    if (animatorListener != null) {
      translateYAnimation.addListener(animatorListener);
    }
    translateYAnimation.start();
  }
}
