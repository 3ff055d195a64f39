package listener;

import android.app.Activity;
import android.os.Bundle;

/**
 * Told by ActivityLifecycleDispatcher of each activity's lifecycle and of the app moving to the
 * foreground (with the activity that started first) or to the background.
 */
public interface ActivityLifecycleListener {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onForeground(Activity activity);

    void onBackground();
}
