package app.event

/**
 * Posted to show or hide the short-video switch of the history list.
 */
class ShortLayoutEvent(val show: Boolean)
