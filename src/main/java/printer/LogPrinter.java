package printer;

import android.util.Log;

/**
 * Writes log lines to the Android log.
 */
public class LogPrinter {

    /**
     * priority is an android.util.Log priority such as Log.DEBUG.
     */
    public void print(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
