/*
 * Mutable state for a paged screen, with default category 6001, pages of 5, and counters for the
 * current, loaded and loading pages. The history and favourite setters copy their list into the
 * first entry's head data, so set them after the list is filled.
 */
package screen.ui

import base.BaseState
import com.hx.tv.common.model.Movie
import com.hx.tv.screen.bean.ScreenMainData

class ScreenState : BaseState() {
    var title: String = ""

    var categoryId: String = "6001"

    var currentPage: Int = 0

    var loadedPage: Int = 0

    var loadingPage: Int = 0

    var screenMainDataList: ArrayList<ScreenMainData>? = ArrayList()

    var pageSize: Int = 5

    var maxPage: Int = Int.MAX_VALUE

    // Also pushed into the head data of the first entry, if there is one
    var histories: List<Movie>? = null
        set(value) {
            field = value
            screenMainDataList?.let {
                // The return happens after field is stored, so an empty list or null value keeps
                // the property but leaves headData untouched; null never clears an earlier
                // history.
                if (it.isEmpty() || value == null) return
                it[0].headData?.history = value
            }
        }

    var favourites: List<Movie>? = null
        set(value) {
            field = value
            screenMainDataList?.let {
                // Follows the same rule as histories: it is stored always, but copied only when
                // both are non-empty and non-null.
                if (it.isEmpty() || value == null) return
                it[0].headData?.favourite = value
            }
        }
    var position: Int = 0
}
