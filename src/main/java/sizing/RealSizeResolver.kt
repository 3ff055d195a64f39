/*
 * Size resolver that returns a fixed Size. Two resolvers are equal when their sizes are equal.
 */
package sizing

import coil.size.Size

internal class RealSizeResolver(
  private val size: Size
) : SizeResolver {
  override suspend fun resolveSize() = size

  override fun equals(other: Any?) = this === other || (other is RealSizeResolver && this.size == other.size)

  override fun hashCode() = size.hashCode()

  override fun toString() = "RealSizeResolver(size=$size)"
}
