package account;

/**
 * Posted when the signed-in user's info has been fetched again.
 */
public class AccountUpdateEvent {
}
