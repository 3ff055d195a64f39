/*
 * Exposes a static create method that returns a SizeResolver for a fixed Size by delegating to
 * SizeResolver.Factory.
 */
package sizing;

import coil.size.Size;

import androidx.annotation.NonNull;

import kotlin.jvm.JvmName;
import kotlin.jvm.JvmStatic;

public final class SizeResolverKt {

  static {
    SizeResolver.Factory companion = SizeResolver.Factory;
  }

  @JvmStatic
  @NonNull
  @JvmName(name = "create")
  public static SizeResolver create(@NonNull Size size) {
    return SizeResolver.Factory.create(size);
  }

}
