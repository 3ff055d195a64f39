package result

import android.graphics.drawable.Drawable
import coil.request.ImageRequest

/**
 * The result of a successful image request.
 */
data class SuccessResult(

    /** The successful result image. */
    override val drawable: Drawable,

    /** The request that created this result. */
    override val request: ImageRequest,

    /** Additional metadata about the result. */
    val metadata: ImageResult.Metadata,

    ) : ImageResult()
