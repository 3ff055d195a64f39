/*
 * Holds the data for one image load: source URL, decoded bitmap, label, target view, start and end
 * times and retry count.
 */
package com.hx.tv.player;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载请求
 */
class ImageRequest2 {
    public String imageUrl;
    public Bitmap bitmap;
    public String label;
    public ImageView imageView;
    public long loadStartTime;
    public long loadEndTime;
    public int retryCount;

    public ImageRequest2() {}
}
