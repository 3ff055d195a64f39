package update.info

/**
 * Posted when the network comes up or goes away.
 */
class NetWorkEvent(val isAvailable: Boolean)
