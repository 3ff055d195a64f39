package login

/**
 * Posted when the server says the sign-in has expired.
 */
class LoginExpiredEvent
