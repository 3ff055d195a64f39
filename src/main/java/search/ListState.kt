/*
 * The closed set of states the result area renders. Three states carry nothing; Error carries an
 * error type and whether it concerns the hot list, and SearchResultSuccess carries a page of
 * movies.
 */
package search

import com.hx.tv.common.model.Movie

/**
 * What the search page's result area shows.
 */
sealed class ListState {
    object Loading : ListState()

    object Hidden : ListState()

    object NoResult : ListState()

    data class Error(val errorType: Int, val isHotList: Boolean) : ListState()

    /**
     * needFocus defaults to false, so focus moves to the results only when asked.
     */
    data class SearchResultSuccess(
        val movies: List<Movie>,
        val isFirstPage: Boolean,
        val needFocus: Boolean = false
    ) : ListState()
}
