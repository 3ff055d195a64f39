/*
 * Keeps one process-wide StateCallback in a static field; setListener overwrites any earlier one.
 */
package app.callback2;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class CallbackHolder {
    public static StateCallback listener;
    public static void setListener(StateCallback listener) {
        CallbackHolder.listener = listener;
    }
}
