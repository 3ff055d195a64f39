/*
 * Defines a sealed base for the outcomes of image requests, each exposing an optional drawable and
 * its request, plus a metadata record of cache key, sampling and data source.
 */
package result

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache
import coil.request.ImageRequest

/**
 * The result of an image request.
 */
sealed class ImageResult {

    abstract val drawable: Drawable?
    abstract val request: ImageRequest

    data class Metadata(
        val memoryCacheKey: MemoryCache.Key?,
        val isSampled: Boolean,
        val dataSource: DataSource,
        val isPlaceholderMemoryCacheKeyPresent: Boolean,
    )
}
