package target

import android.view.View
import app.meta.c0_2

/**
 * onClear has no default body, so every implementer must provide it.
 */
interface ViewTargetCallbacks<T : View> : ViewTarget<T> {
    @c0_2
    fun onClear()
}
