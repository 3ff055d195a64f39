package update.info

/**
 * Posted when a card is clicked, so an open menu collapses.
 */
class CollapseMenuEvent
