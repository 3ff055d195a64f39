/*
 * Paging commands: load a given page value, plus singleton signals for navigation, refresh,
 * reload, cancel, retry and clear.
 */
package app.action

sealed class PageEvent {
    data class LoadPage(val pageValue: Int): PageEvent()
    object Next: PageEvent()
    object Previous: PageEvent()
    object First: PageEvent()
    object Last: PageEvent()
    object Refresh: PageEvent()
    object Reload: PageEvent()
    object Cancel: PageEvent()
    object Retry: PageEvent()
    object Clear: PageEvent()
}
