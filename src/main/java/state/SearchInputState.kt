package state

/**
 * The typed keyword and the keyboard in use on the search page.
 */
data class SearchInputState(val keyWord: String = "", val isT9: Boolean = false)
