// Stand-in for the app-market update SDK's set-up check failure.
package com.dalsaria.update.util;

public class UpdateCheckException extends Exception {
    public UpdateCheckException(String message) {
        super(message);
    }
}
