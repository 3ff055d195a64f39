/*
 * Shows the play-icon drawable over an expanding, fading red ring. Each onDraw while the ring is
 * within maxRadius draws a circle, widens the radius, lowers alpha and schedules another frame
 * about 33 ms later. Past maxRadius it draws only the image. onSizeChanged sets the geometry, and
 * becoming visible restarts the animation.
 */
package com.hx.tv.screen.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import com.hx.tv.screen.R
import me.jessyan.autosize.utils.AutoSizeUtils

class PlayIconView(context: Context) : AppCompatImageView(context) {
    private val paint = Paint()
    private var centerX = 0f
    private var centerY = 0f
    private var baseRadius = 0 // 基础半径
    /**
     * At least 1 px, so the ring always grows and the animation always ends.
     */
    private var growthStep = AutoSizeUtils.dp2px(context, 0.25f).coerceAtLeast(1) // 每帧增加的半径

    private var currentGrowth = 0
    private var maxRadius = 0 // 最大半径
    private var alpha = 255 // 透明度
    /**
     * Integer division gives 33 ms per frame.
     */
    private val frameDelay = 1000L / 30 // 30帧刷新

    init {
        paint.isAntiAlias = true
        paint.alpha = 255
        paint.color = Color.parseColor("#E50606")
        setImageResource(R.drawable.long_play_icon)
    }

    override fun onDraw(canvas: Canvas?) {
        // For example, a width of 100 gives a base of 25 and a max of 50. With a 1 px step, frames
        // are drawn for growth 0 to 25, and growth 26 (51 > 50) stops the animation.
        if (baseRadius + currentGrowth > maxRadius) {
            super.onDraw(canvas)
            return
        }
        // 更新透明度的范围，确保它保持在0到255之间
        paint.alpha = alpha
        val growth = currentGrowth.toFloat()
        // Drawn before super.onDraw, so the icon is painted on top of the ring.
        canvas?.drawCircle(centerX, centerY, baseRadius + growth, paint)

        // Fades by 10 per frame but floors at 1 instead of 0: 255, 245, and so on down to 5, then
        // 1.
        alpha = if (alpha - 10 > 0) alpha - 10 else 1
        currentGrowth += growthStep
        postInvalidateDelayed(frameDelay)

        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2.0f
        centerY = h / 2.0f
        baseRadius = w / 4
        maxRadius = w / 2
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            // Resetting here makes the next draw restart the ring from baseRadius at full opacity.
            alpha = 255
            currentGrowth = 0
        }
    }
}
