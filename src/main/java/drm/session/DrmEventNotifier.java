/*
 * Static hooks named after DRM session lifecycle events, each taking an EventDispatcher; every
 * body is empty, so calling any of them has no effect.
 */
package drm.session;

import com.google.android.exo2player.drm.EventDispatcher;

public final class DrmEventNotifier {

    public static void onSessionOpened(EventDispatcher eventDispatcher) {}

    public static void onKeysLoaded(EventDispatcher eventDispatcher) {}

    public static void onKeysRemoved(EventDispatcher eventDispatcher) {}

    public static void onSessionReleased(EventDispatcher eventDispatcher) {}

    public static void onSessionError(EventDispatcher eventDispatcher, Exception e) {}
}
