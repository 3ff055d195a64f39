package ui

import com.hx.tv.screen.bean.ScreenMainData

/**
 * What the second-level room's pipelines hand its page: a page to load, a loaded page of cards,
 * a failure, or nothing to do.
 */
sealed class ScreenResult {
    data class Loading(val page: Int) : ScreenResult()
    data class Data(val data: ScreenMainData, val page: Int, val fromCache: Boolean = false) : ScreenResult()
    object Empty : ScreenResult()
    data class Error(val code: Int) : ScreenResult()
    object Idle : ScreenResult()
}
