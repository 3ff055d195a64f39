package update.info

/**
 * Posted after history records were deleted: one record by vid and list index, or all of them
 * when vid is empty.
 */
class RecordDeleteEvent(val vid: String?, val index: Int)
