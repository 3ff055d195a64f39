/*
 * Adds a main-thread onClear callback to a ViewTarget for its view.
 */
package target

import android.view.View
import androidx.annotation.MainThread

interface ViewTargetCallbacks<T : View> : ViewTarget<T> {
    @MainThread
    fun onClear()
}
