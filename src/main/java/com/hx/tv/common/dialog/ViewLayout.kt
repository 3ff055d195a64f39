/*
 * Runs the callback once, on the first global layout pass where the view has nonzero measured
 * width and height, then unregisters the listener.
 */
package com.hx.tv.common.dialog

import android.view.View
import android.view.ViewTreeObserver

inline fun <T : View> T.doOnLayout(crossinline f: (T) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeGlobalOnLayoutListener(this)
                f.invoke(this@doOnLayout)
            }
        }
    })

}
