package search

import android.view.View

/**
 * Posted when a T9 key is pressed: the key's label and letters, and the key's view.
 */
class T9ItemEvent(val data: Array<String>, val view: View)
