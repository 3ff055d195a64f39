/*
 * Callback that receives an activity when it is destroyed; the activity may be null.
 */
package app.tv;

import android.app.Activity;

import androidx.annotation.Nullable;

public interface ActivityDestroyListener {
    void onActivityDestroyed(@Nullable Activity activity);
}
