package events;

/**
 * Shows (show true, with message) or hides the waiting dialog of a sign-in through the device
 * maker's account.
 */
public class ThirdLoginEvent {
    public final boolean show;
    public final String message;

    public ThirdLoginEvent(boolean show, String message) {
        this.show = show;
        this.message = message;
    }
}
