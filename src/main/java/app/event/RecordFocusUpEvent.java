package app.event;

/**
 * Posted when UP leaves the top row of the record list, so the tabs take focus.
 */
public class RecordFocusUpEvent {
}
