/*
 * Shows a view in grayscale by giving it a hardware layer drawn with a shared zero-saturation
 * paint, or removes the layer otherwise. The global isBlackMode flag grays every page. Without it,
 * only Page_Playroom and Page_Documentary turn gray, each under its own account flag.
 */
package app.tv

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import com.hx.tv.common.UserAccountManager

class GrayscaleViews {
    companion object ViewLayerHelper {
        private val grayPaint = Paint()
        init {
            val grayMatrix = ColorMatrix()
            grayMatrix.setSaturation(0f)
            val grayFilter = ColorMatrixColorFilter(grayMatrix)
            grayPaint.colorFilter = grayFilter
        }

        fun applyLayerType(pageName: String?, view: View?) {
            if (UserAccountManager.getInstance().isBlackMode) {
                view?.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint)
            } else if ("Page_Playroom" == pageName && UserAccountManager.getInstance().isPlayRoomBlack || "Page_Documentary" == pageName && UserAccountManager.getInstance().isDocumentaryBlack) {
                view?.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint)
            } else {
                // Resetting to no layer means a reused view whose page no longer qualifies loses
                // the gray effect.
                view?.setLayerType(View.LAYER_TYPE_NONE, null)
            }
        }
    }
}
