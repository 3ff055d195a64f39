/*
 * Two mutable static strings shared process-wide, both starting empty.
 */
package app.globals;

public class StringConstants {
    public static String emptyText = "";

    public static String emptyLabel = "";
}
