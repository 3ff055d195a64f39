package events;

/**
 * Posted when a card of the top row gains (true) or loses (false) focus.
 */
public class TopRowFocusEvent {
    public final boolean focused;

    public TopRowFocusEvent(boolean focused) {
        this.focused = focused;
    }
}
