/*
 * Helpers for equality checks, hash-based identity strings and combined hash codes.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class ObjectUtils {
    private ObjectUtils() {

    }

    /**
     * 判断两个对象是否相等
     */
    public static boolean objectEquals(@NonNull final Object a, @NonNull final Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * A String keeps its own text, so "abc" gives "abc96354". Any other object gives its simple
     * class name followed by its hashCode.
     */
    public static String getHashIdentity(@NonNull final Object object) {
        String s;
        if (object instanceof String) {
            s = (String) object;
        } else {
            s = object.getClass().getSimpleName();
        }
        return s + object.hashCode();
    }

    /**
     * Arrays.hashCode depends on argument order.
     */
    public static int hashAll(@NonNull final Object... values) {
        return Arrays.hashCode(values);
    }
}
