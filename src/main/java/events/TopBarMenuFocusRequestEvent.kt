package events

/**
 * Asks the home screen to move the focus to the top bar's menu menuId.
 */
class TopBarMenuFocusRequestEvent(val menuId: String)
