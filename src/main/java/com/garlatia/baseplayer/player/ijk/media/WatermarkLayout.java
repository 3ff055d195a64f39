package com.garlatia.baseplayer.player.ijk.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import watermark.WatermarkProvider;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.garlatia.baseplayer.player.model.WmBean;
import com.garlatia.baseplayer.view.BitmapImageView;

import app.imageloader.AsyncImageLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class WatermarkLayout extends FrameLayout {
    public BitmapImageView watermarkView;
    private PlayAuth playAuth;
    private WmBean watermark;

    public WatermarkLayout(@NonNull Context context) {
        this(context, null);
    }

    public WatermarkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        watermarkView = new BitmapImageView(context);
        // Hidden until a watermark is applied.
        watermarkView.setVisibility(View.GONE);
        addView(watermarkView);
    }

    public void setPlayAuth(PlayAuth playAuth) {
        // The old mark is always hidden first. A null auth only hides it, and the earlier playAuth
        // and watermark stay stored.
        clearWatermark();
        if (playAuth != null) {
            this.playAuth = playAuth;
            this.watermark = playAuth.watermark;
        }
    }

    public void applyWatermark(int layerWith, int layerHeight, String userName, String areaCode, AsyncImageLoader asyncImageLoader) {
        // Does nothing until an auth with a watermark has been set.
        if (playAuth != null && this.watermark != null) {
            // Order: prepare the watermark data, start the image load, then size and place it for
            // the given layer dimensions.
            WatermarkProvider.prepare(this.watermark);
            WatermarkProvider.loadImage(asyncImageLoader, watermarkView, watermark.type, WatermarkProvider.loadOptions);
            //更新水印的信息
            WatermarkProvider.updateWatermark(watermarkView, layerWith, layerHeight, userName, areaCode, watermark);
        }
    }

    public void clearWatermark() {
        if (watermarkView != null) {
            watermarkView.setVisibility(View.GONE);
            // A transparent image drops the shown bitmap, and the offsets return to 0 so the next
            // apply starts from the origin. The image's url and the height are forgotten too, so
            // the next apply loads the image again and shows it even at the same layer height.
            watermarkView.setImageResource(android.R.color.transparent);
            watermarkView.offsetX = 0.0F;
            watermarkView.offsetY = 0.0F;
            watermarkView.setTag(null);
            watermarkView.currentHeight = 0;
        }
    }
}
