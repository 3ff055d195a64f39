package sizing;

import coil.size.Size;

import androidx.annotation.NonNull;

import kotlin.jvm.JvmName;
import kotlin.jvm.JvmStatic;

/**
 * Static Java entry point that delegates to the SizeResolver companion factory.
 */
public final class SizeResolverKt {

  static {
    SizeResolver.Companion companion = SizeResolver.Companion;
  }

  @JvmStatic
  @NonNull
  @JvmName(name = "create")
  public static SizeResolver create(@NonNull Size size) {
    return SizeResolver.Companion.create(size);
  }

}
