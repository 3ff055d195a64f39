package com.hx.tv.common.coil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import coil.bitmap.BitmapPool
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.min

/**
 * A transformation which crops an image into a circle (i.e. center crops to a 1:1 aspect ratio).
 */
class CircleCropTransformation : Transformation {

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // The output side is the shorter edge: a 300x200 input gives a 200x200 output with radius
        // 100.
        val r = min(input.width, input.height)
        val radius = r / 2f

        // Create a square bitmap to hold the final image.
        val output = pool.get(r, r, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Draw a circle as the background.
        canvas.drawCircle(radius, radius, radius, paint)

        // Modify the paint so that the input bitmap is only drawn inside the circle.
        paint.xfermode = xfermode

        // Scale the canvas by the ratio of the input's size to its size scaled for the canvas density.
        val scaledWidth = (if (input.getScaledWidth(canvas) != 0) input.getScaledWidth(canvas) else input.width).toFloat()
        val scaledHeight = (if (input.getScaledHeight(canvas) != 0) input.getScaledHeight(canvas) else input.height).toFloat()
        if (scaledWidth != 0f && scaledHeight != 0f) {
            // Skipped when a size is still zero, which would divide by zero.
            canvas.scale(input.width / scaledWidth, input.height / scaledHeight)
        }

        // Draw the input centered on the circle.
        canvas.drawBitmap(input, radius - input.width / 2f, radius - input.height / 2f, paint)

        return output
    }

    override fun key() = javaClass.name

    /**
     * All instances are equal, so the hash comes from the class alone.
     */
    override fun equals(other: Any?) = other is CircleCropTransformation

    override fun hashCode() = javaClass.hashCode()

    override fun toString() = "CircleCropTransformation()"

    private companion object {
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
}
