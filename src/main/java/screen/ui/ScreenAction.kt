/*
 * Closed set of outcomes a screen loader can report: loaded pages with their page number, empty
 * data, favourite and history lists, an init error code, loading and paging states. A when over
 * these needs no else branch.
 */
package screen.ui

import com.hx.tv.common.model.Movie
import com.hx.tv.screen.bean.ScreenMainData

sealed class ScreenAction {
    /**
     * isFirst defaults to false.
     */
    data class OnPageLoaded(val screenMainDataList: List<ScreenMainData>, val page: Int, val isFirst: Boolean = false): ScreenAction()
    object EmptyData: ScreenAction()

    data class GetFavourite(val favourites: List<Movie>): ScreenAction()
    data class GetHistory(val histories: List<Movie>): ScreenAction()

    data class InitError(val code: Int): ScreenAction()
    data class IsLoading(val page: Int): ScreenAction()

    object LoadMore: ScreenAction()
    object NoMoreData: ScreenAction()
    object LoadPageError: ScreenAction()
    object DoNothing: ScreenAction()
}
