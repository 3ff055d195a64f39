/*
 * Coil ViewSizeResolver over a given view, with value equality on the view and the subtractPadding
 * flag so that equal resolvers hash alike.
 */
package sizing

import android.view.View
import coil.size.ViewSizeResolver

internal class RealViewSizeResolver<T : View>(
  override val view: T,
  override val subtractPadding: Boolean
) : ViewSizeResolver<T> {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is RealViewSizeResolver<*> &&
        view == other.view &&
        subtractPadding == other.subtractPadding
  }


  override fun hashCode(): Int {
    // Combines both fields with the usual 31 multiplier, covering the same fields that equals
    // compares.
    var result = view.hashCode()
    result = 31 * result + subtractPadding.hashCode()
    return result
  }


  override fun toString(): String {
    return "RealViewSizeResolver(view=$view, subtractPadding=$subtractPadding)"
  }
}
