package anim;

import android.view.View;

/**
 * Focus animations of cards: a focused card grows a little, and shrinks back when it loses focus.
 */
public final class ViewAnimUtils {
    private static final float FOCUS_SCALE = 1.05f;
    private static final long FOCUS_DURATION = 200L;

    private ViewAnimUtils() {
    }

    public static void animateFocus(View view, boolean focused) {
        float scale = focused ? FOCUS_SCALE : 1.0f;
        animateScale(view, scale, scale, FOCUS_DURATION);
    }

    public static void animateScale(View view, float scaleX, float scaleY, long duration) {
        view.animate().cancel();
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }
}
