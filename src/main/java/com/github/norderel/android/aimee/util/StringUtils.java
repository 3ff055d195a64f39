/*
 * Two static helpers that treat null like an empty string: one tests for zero characters, the
 * other swaps null for an empty string.
 */
package com.github.norderel.android.aimee.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
