/*
 * Static logging gate for the payment code: every method writes to Android's Log only when the
 * shared enabled flag is set and the message is non-empty. Untagged methods use the fixed tag
 * "samplePay", and tagged ones use the caller's tag. Logging starts off, so nothing is printed
 * until setEnabled(true) is called.
 */
package pay.core;

import android.text.TextUtils;
import android.util.Log;

public class PayLog {
    /**
     * Static and shared by all methods, so one setEnabled call affects every caller in the
     * process.
     */
    private static boolean enabled = false;

    /**
     * Throws if invoked, for example through reflection; the class has only static members.
     */
    private PayLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void logDebug(String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.d("samplePay", message);
    }

    public static void logInfoTagged(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.i(tag, message);
    }

    public static void logError(String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.e("samplePay", message);
    }

    public static void logErrorTagged(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.e(tag, message);
    }

    public static void logInfo(String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.i("samplePay", message);
    }

    public static void logInfoTaggedAlt(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.i(tag, message);
    }

    public static void setEnabled(boolean enabled) {
        PayLog.enabled = enabled;
    }

    public static void logVerbose(String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.v("samplePay", message);
    }

    public static void logInfoTaggedBare(String tag, String message) {
        if (enabled && !TextUtils.isEmpty(message))
            Log.i(tag, message);
    }
}
