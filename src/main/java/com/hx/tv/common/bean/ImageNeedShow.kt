package com.hx.tv.common.bean

import android.graphics.drawable.Drawable

/** A preloaded image and the url it was loaded from. */
class ImageNeedShow {
    var url: String? = null
    var drawable: Drawable? = null
}
