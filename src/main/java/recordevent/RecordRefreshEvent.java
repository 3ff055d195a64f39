package recordevent;

/**
 * Posted when the record lists changed in a way the other screens should reload for.
 */
public class RecordRefreshEvent {
}
