package update.info

/**
 * Posted when the pay screen closes because the account already has what it was opened for.
 */
class PayFinishedEvent
