package update.info

/**
 * Asks the home screen to switch to the tab menuId ("current" keeps the tab it has).
 */
class JumpEvent(val menuId: String, val showTopBar: Boolean = true)
