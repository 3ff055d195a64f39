package update.info

/**
 * Posted when a tab asks for the full-screen layout, with the name of the tab that asked.
 */
class FullScreenEvent(val from: String)
