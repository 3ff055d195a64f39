package app.lottie;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

/**
 * Convenience class to create a filter for a single color value.
 */
public class SimpleColorFilter extends PorterDuffColorFilter {
  /**
   * SRC_ATOP recolors every drawn pixel with this color while keeping its original alpha.
   */
  public SimpleColorFilter(@ColorInt int color) {
    super(color, PorterDuff.Mode.SRC_ATOP);
  }
}
