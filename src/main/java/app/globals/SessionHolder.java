/*
 * Holds one process-wide token in a volatile static so updates are visible across threads; it
 * starts empty.
 */
package app.globals;

public class SessionHolder {

    private static volatile String token = "";

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SessionHolder.token = token;
    }
}
