package com.github.norderel.android.aimee.error;

/**
 * Failure of a business request, carrying the server or transport error code with its message.
 */
public class AimeeException extends Exception {

    private final int errorCode;

    public AimeeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
