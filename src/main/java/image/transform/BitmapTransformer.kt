package image.transform

import android.graphics.Bitmap
import coil.size.Size
import coil.bitmap.BitmapPool

/** A interface for applying a transformation to a [Bitmap]. */
interface BitmapTransformer {

    /**
     * The [BitmapTransformer]'s key.
     */
    val key: String

    /**
     * Suspending, and may return null, so callers must handle having no output bitmap.
     */
    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap?
}
