/*
 * Turns raw key events into short and long presses for the keys a subclass claims through
 * isHandledKey. For a claimed key, the first down only records its time, and a plain press is
 * reported on release through onKeyPress. Unclaimed downs go straight to onKeyPress. One start
 * time is shared by all keys.
 */
package app.tv;

import android.view.KeyEvent;

/**
 * To handle long press keys, override the key handle methods.
 */
public abstract class KeyPressDetector {
    private boolean mIsLongPressing = false;
    private long mStartTime = -1;

    public final boolean dispatchKey(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            if (isHandledKey(keyCode)) {
                long now = event.getEventTime();
                // A down that arrives while a start time is set is a repeat. So DOWN, DOWN, UP
                // gives onKeyAction(DOWN) then onKeyAction(UP), while DOWN, UP gives one
                // onKeyPress.
                if (mStartTime > 0) {
                    mIsLongPressing = true;
                    return onKeyAction(KeyEvent.ACTION_DOWN, keyCode);
                }
                mStartTime = now;
                return true;
            }
            return onKeyPress(keyCode);
        }
        if (KeyEvent.ACTION_UP == action) {
            boolean isLongPressing = mIsLongPressing;
            mIsLongPressing = false;
            mStartTime = -1;
            if (isHandledKey(keyCode)) {
                if (isLongPressing) {
                    return onKeyAction(KeyEvent.ACTION_UP, keyCode);
                }

                return onKeyPress(keyCode);
            }
        }
        return false;
    }

    public abstract boolean isHandledKey(int keyCode);

    public abstract boolean onKeyPress(int keyCode);

    public abstract boolean onKeyAction(int action, int keyCode);
}
