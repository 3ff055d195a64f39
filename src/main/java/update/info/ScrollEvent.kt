package update.info

/**
 * Posted with the vertical scroll position the page should take.
 */
class ScrollEvent(@JvmField val scrollY: Int)
