package sizing

import app.meta.ApiMarker
import coil.size.Size

interface SizeResolver {

  companion object Factory {
    @JvmStatic fun create(size: Size): SizeResolver = RealSizeResolver(size)
  }

  @ApiMarker
  suspend fun resolveSize(): Size
}
