/*
 * A Target2 that also exposes the View it draws into.
 */
package target

import android.view.View

interface ViewTarget<T : View> : Target2 {

    val view: T
}
