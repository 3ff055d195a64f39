/*
 * Class that cannot be instantiated, because its only constructor is private, and that has no
 * other members.
 */
package app.config2;

public class AppUtils {

    private AppUtils() {}
}
