/*
 * Single-method listener that receives one non-null text message per call.
 */
package callback;

import androidx.annotation.NonNull;

public interface MessageCallback {
    void onMessage(@NonNull String message);
}
