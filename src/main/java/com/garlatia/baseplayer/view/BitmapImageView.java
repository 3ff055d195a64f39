/*
 * Shows a watermark image inside a FrameLayout, sized and placed from the display size, the bitmap
 * size and a position code. Callers set bitmapWidth and bitmapHeight first, then call
 * showWatermark. That method takes the height from the display width, the width from the bitmap's
 * aspect ratio and the margins from WatermarkProvider, then makes the view visible.
 */
package com.garlatia.baseplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import logging.Logger;

import watermark.WatermarkProvider;

/**
 * 只负责显示
 */

public class BitmapImageView extends ImageView {
    private final String TAG = "BitmapImageView";
    public BitmapImageView(Context context) {
        super(context);
    }
    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Source bitmap size, which showWatermark reads to derive the aspect ratio; onDraw resets both
     * to 0 when drawing fails.
     */
    public float bitmapWidth=0;
    public float bitmapHeight=0;
    /**
     * Display height used for the last layout; showWatermark does nothing when called again with
     * the same height, and because this starts at 0, a first call with height 0 also returns at
     * once.
     */
    public int currentHeight = 0;
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Any exception from ImageView's own drawing is swallowed here instead of leaving
            // onDraw.
            super.onDraw(canvas);
        }catch (Exception e){
            Logger.error(TAG, "BitmapImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
            bitmapWidth=0;
            bitmapHeight=0;
        }
    }
    public void showWatermark(int displayViewWidth,
                              int displayViewHeight,
                              String region,
                              String watermarkUrl,
                              int watermarkPosition,
                              String tag){
        if(currentHeight == displayViewHeight)return;
        Point xyPosition = WatermarkProvider.getLogoPosition(displayViewWidth, displayViewHeight, region, watermarkUrl, tag);

        // 水印高度按显示宽度的固定比例计算
        int watermarkHeight = (int) (displayViewWidth * 0.021875F);
        Logger.debug(TAG, "displayView width:" + displayViewWidth);
        Logger.debug(TAG, "displayView height:" + displayViewHeight);
        // For a 1920-wide display the height is (int)(1920 × 0.021875) = 42, and a 200×50 bitmap
        // gives ratio 4.0 and width 168; if both bitmap sizes are 0 the ratio is NaN and the width
        // casts to 0.
        float bitmapAspectRatio = (float) bitmapWidth / (float) bitmapHeight;
        int watermarkWidth = (int) ((float) watermarkHeight * bitmapAspectRatio);
        Logger.debug(TAG, "bitmapAspectRatio:" + bitmapAspectRatio);
        Logger.debug(TAG, "watermarkWidth:" + watermarkWidth);
        Logger.debug(TAG, "watermarkHeight:" + watermarkHeight);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Size and margins change only under a FrameLayout parent; with other layout params the
        // view is still made visible and currentHeight still updated.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flparams = (FrameLayout.LayoutParams) layoutParams;
            flparams.width = watermarkWidth;
            flparams.height = watermarkHeight;

            if (xyPosition != null) {
                int xPosition = xyPosition.x;
                int yPosition = xyPosition.y;
                // Code 1 anchors to the left edge with x as the left margin, and code 2 to the
                // right edge with x as the right margin; any other code, or a null position, only
                // resizes.
                if (watermarkPosition == 1) {
                    Logger.debug(TAG, "LOGO_TOP_LIFT");
                    flparams.gravity = Gravity.LEFT;
                    flparams.setMargins(xPosition, yPosition, 0, 0);
                }

                if (watermarkPosition == 2) {
                    Logger.debug(TAG, "LOGO_TOP_RIGHT");
                    flparams.gravity = Gravity.RIGHT;
                    flparams.setMargins(0, yPosition, xPosition, 0);
                }
                Logger.debug(TAG, "logo x:" + xPosition);
                Logger.debug(TAG, "logo y:" + yPosition);
            }
            setLayoutParams(flparams);
        }
        currentHeight = displayViewHeight;
        setVisibility(View.VISIBLE);
    }
}
