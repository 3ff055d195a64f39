package account;

/**
 * Posted when an account signs in.
 */
public class AccountLoginEvent {
}
