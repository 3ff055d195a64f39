/*
 * Interface for suspending size lookup, with a factory that wraps a fixed Size.
 */
package sizing

import androidx.annotation.MainThread as ApiMarker
import coil.size.Size

interface SizeResolver {

  companion object Factory {
    @JvmStatic fun create(size: Size): SizeResolver = RealSizeResolver(size)
  }

  @ApiMarker
  suspend fun resolveSize(): Size
}
