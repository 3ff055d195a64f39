// Stand-in for the app-market update SDK's image loader: the callback its download tasks answer.
package com.dalsaria.update.util;

import android.graphics.drawable.Drawable;

public class ImageLoader {
    public interface ImageCallback {
        void onImageLoaded(String url, Drawable drawable);
    }
}
