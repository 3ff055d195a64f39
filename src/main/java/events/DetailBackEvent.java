package events;

/**
 * Posted when the user comes back from a detail page.
 */
public class DetailBackEvent {
}
