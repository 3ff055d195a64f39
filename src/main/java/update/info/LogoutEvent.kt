package update.info

/**
 * Posted when the login-expired screen has signed the user out.
 */
class LogoutEvent
