package event;

/**
 * Posted while a sign-in through the device maker's account runs: the message to show, and
 * whether the sign-in is still in progress.
 */
public class LoginStatusEvent {
    public final String message;
    public final boolean inProgress;

    public LoginStatusEvent(String message, boolean inProgress) {
        this.message = message;
        this.inProgress = inProgress;
    }
}
