package search

/**
 * Posted when left is pressed on the first result, so focus goes back to the keyboard.
 */
class LeftEdgeEvent
