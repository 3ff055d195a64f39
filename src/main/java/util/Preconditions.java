/*
 * Static null checks that return their argument, or throw a NullPointerException with or without a
 * message.
 */
package util;

/**
 * Argument checks that fail fast with a NullPointerException.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Behaves exactly like the one-argument checkNotNull.
     */
    public static <T> T requireNonNull(T reference) {
        return checkNotNull(reference);
    }
}
