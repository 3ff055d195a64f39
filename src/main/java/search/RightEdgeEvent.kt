package search

/**
 * Posted when right is pressed on a key of the keyboard's last column, so focus goes to the results.
 */
class RightEdgeEvent
