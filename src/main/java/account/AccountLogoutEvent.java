package account;

/**
 * Posted when the account signs out.
 */
public class AccountLogoutEvent {
}
