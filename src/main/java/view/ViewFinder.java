package view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Class that has static methods for finding views.
 */
public class ViewFinder {

    private ViewFinder() {
    }

    /**
     * Finds a child view by ID in the given root view's ViewGroup.
     *
     * @param <T>    the type of the View to return
     * @param parent the parent view of targeted child
     * @param id     the id of the target view
     * @return the first matching view below a direct child of the parent, or null
     * @throws ClassCastException if the view is found but not the correct type.
     */
    @Nullable
    public static <T extends View> T findChildById(View parent, @IdRes int id) {
        // The parent itself is never matched; only its children and their descendants are
        // searched, in child order.
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup vp = (ViewGroup) parent;
        T v;
        for (int i = 0, count = vp.getChildCount(); i < count; i++) {
            // The cast to T is unchecked, so a wrong type fails in the caller's assignment.
            v = vp.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
