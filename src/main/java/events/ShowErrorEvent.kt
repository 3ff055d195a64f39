package events

import android.view.View

/**
 * Asks the home screen to move the focus to the error view that a page shows.
 */
class ShowErrorEvent(val view: View)
