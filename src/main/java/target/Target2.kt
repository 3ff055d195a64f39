/*
 * Gives the image-loading Target callbacks empty defaults, so implementers override only the ones
 * they need, all on the main thread.
 */
package target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread
import coil.target.Target

interface Target2 : Target {
    @MainThread
    override fun onStart(placeholder: Drawable?) {}

    @MainThread
    override fun onError(error: Drawable?) {}

    @MainThread
    override fun onSuccess(result: Drawable) {}
}
