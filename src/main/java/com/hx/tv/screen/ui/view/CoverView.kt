/*
 * Paints maskColor only in the two top corners that fall outside a top-rounded rectangle, and
 * leaves the rest of the view transparent. onDraw opens an offscreen layer over bounds and stamps
 * an opaque rounded shape from createMaskBitmap. It then fills bounds with SRC_OUT, so only pixels
 * the shape did not cover keep the color. onSizeChanged fills in bounds, which the layer, the
 * shape and the fill all share.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import me.jessyan.autosize.utils.AutoSizeUtils

class CoverView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A radius of 4 dp converted to pixels, copied into cornerRadii when the view is built.
     */
    private var cornerRadius = AutoSizeUtils.dp2px(context, 4f).toFloat()
    private var maskColor = Color.parseColor("#1a1a1a")
    private val bounds = RectF()
    private val srcOutMode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    private val clipPath = Path()

    private fun createMaskBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // 只创建顶部圆角的路径
        val path = Path()
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CW)
        // Green only supplies full alpha; SRC_OUT later keys off the destination alpha, not its
        // color.
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GREEN
        })
        
        return bitmap
    }

    // 创建只有顶部圆角的数组
    private val cornerRadii = floatArrayOf(
        cornerRadius, cornerRadius,  // top-left
        cornerRadius, cornerRadius,  // top-right
        0f, 0f,  // bottom-right
        0f, 0f  // bottom-left
    )

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        // The offscreen layer keeps SRC_OUT from erasing what is already drawn beneath this view;
        // it composites only against the shape drawn into this layer.
        val saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        val checkpoint = canvas.save()
        try {
            // 绘制顶部圆角的形状
            val maskBitmap = createMaskBitmap(canvas.width, canvas.height)
            // The bitmap is canvas-sized and rebuilt on each draw.
            canvas.drawBitmap(maskBitmap, 0f, 0f, bitmapPaint)

            // 设置遮罩层颜色
            paint.color = maskColor
            // 使用 SRC_OUT 模式，只在圆角形状之外的区域绘制颜色
            paint.xfermode = srcOutMode
            // 绘制矩形遮罩，只有圆角外的角落区域被填充
            canvas.drawRect(bounds, paint)
            // 清除 xfermode
            paint.xfermode = null
        } finally {
            canvas.restoreToCount(checkpoint)
        }
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Until the first size change, bounds stays empty, so the layer and the fill cover
        // nothing.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }
}
