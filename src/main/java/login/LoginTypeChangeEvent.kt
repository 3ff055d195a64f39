package login

/**
 * Asks the login screen to switch sign-in type; type 2 moves focus back to the QR tab.
 */
class LoginTypeChangeEvent(val type: Int)
