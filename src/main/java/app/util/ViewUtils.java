package app.util;

import android.view.View;

/**
 * Sets the visibility of several views at once; null views are skipped.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
