package host;

import android.view.KeyEvent;

/**
 * A page of the home screen that takes the remote's keys first, for instance to steer its player;
 * returns true when it consumed the key.
 */
public interface PlayerHost {
    boolean onKeyEvent(KeyEvent keyEvent);
}
