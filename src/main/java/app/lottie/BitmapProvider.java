package app.lottie;

import android.graphics.Bitmap;

/**
 * Provides bitmaps to an animation.
 */
public interface BitmapProvider {
  /**
   * Implementations supply the Bitmap to use for the given argument.
   */
  Bitmap fetch(com.airbnb.lottie.LottieImageAsset bitmap);
}
