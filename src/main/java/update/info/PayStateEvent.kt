package update.info

/**
 * Posted when a purchase flow ends: paySuccess tells whether it was paid.
 */
class PayStateEvent(@JvmField val paySuccess: Boolean)
