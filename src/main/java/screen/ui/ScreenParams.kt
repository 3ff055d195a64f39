/*
 * Mutable paging and text values for a screen, starting at page 0, size 20, maxPage Int.MAX_VALUE.
 */
package screen.ui

import base.BaseState
import com.hx.tv.screen.bean.ScreenMainData

class ScreenParams: BaseState() {

    var screenMainData: ScreenMainData? = null

    var title: String = ""

    var currentPage: Int = 0

    var loadedPage: Int = 0

    var pageSize: Int = 20

    var maxPage: Int = Int.MAX_VALUE

    var subtitle: String = ""

    var keyword: String = ""
}
