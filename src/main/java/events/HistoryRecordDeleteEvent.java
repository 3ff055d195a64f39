package events;

/**
 * Posted after history records were deleted.
 */
public class HistoryRecordDeleteEvent {
}
