package image.transform

import android.graphics.Canvas
import coil.transform.PixelOpacity
import coil.annotation.ExperimentalCoilApi

/** An interface that returns the [PixelOpacity] for a [Canvas]. */
@ExperimentalCoilApi
interface OpacityResolver {
    /**
     * Must return a non-null PixelOpacity for every canvas passed in.
     */
    fun resolve(canvas: Canvas): PixelOpacity
}
