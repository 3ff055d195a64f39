package base

import androidx.lifecycle.ViewModel

/**
 * State of a page, kept by the activity's ViewModelProvider so it outlives the page's views.
 */
open class BaseState : ViewModel()
