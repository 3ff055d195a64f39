package events

/**
 * Posted when the home screen is destroyed.
 */
class DestroyEvent
