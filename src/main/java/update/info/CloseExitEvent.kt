package update.info

/**
 * Asks the exit screens to close.
 */
class CloseExitEvent
