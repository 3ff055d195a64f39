/*
 * Exposes static create methods that build Coil ViewSizeResolver instances for a view by
 * delegating to ViewSizeResolver.Companion.
 */
package sizing;

import android.view.View;

import coil.size.ViewSizeResolver;

import androidx.annotation.NonNull;

import kotlin.jvm.JvmName;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.JvmStatic;

public final class ViewSizeResolverKt {

  static {
    ViewSizeResolver.Companion companion = ViewSizeResolver.Companion;
  }

  /**
   * Create a {@link ViewSizeResolver}
   */
  @JvmStatic
  @NonNull
  @JvmName(name = "create")
  @JvmOverloads
  public static <T extends View> ViewSizeResolver<T> create(@NonNull T view) {
    return ViewSizeResolver.Companion.create(view);
  }

  @JvmStatic
  @NonNull
  @JvmName(name = "create")
  @JvmOverloads
  public static <T extends View> ViewSizeResolver<T> create(@NonNull T view,
      boolean subtractPadding) {
    // The padding flag is passed straight to the companion; the one-argument overload leaves its
    // value to the companion's own default.
    return ViewSizeResolver.Companion.create(view, subtractPadding);
  }

}
