package image.transform

import android.graphics.Bitmap
import coil.size.Size
import pay.factory.PayClient

/** A interface for applying a transformation to a [Bitmap]. */
interface BitmapTransformer {

    /**
     * The [BitmapTransformer]'s key.
     */
    val key: String

    /**
     * Suspending, and may return null, so callers must handle having no output bitmap.
     */
    suspend fun transform(pool: PayClient, input: Bitmap, size: Size): Bitmap?
}
