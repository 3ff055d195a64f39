package drm.session;

import com.google.android.exo2player.drm.ff_2;

public final class DrmEventNotifier {

    /**
     * All notifications have empty bodies, and the dispatcher is never used.
     */
    public static void onSessionOpened(ff_2 eventDispatcher) {}

    public static void onKeysLoaded(ff_2 eventDispatcher) {}

    public static void onKeysRemoved(ff_2 eventDispatcher) {}

    public static void onSessionReleased(ff_2 eventDispatcher) {}

    public static void onSessionError(ff_2 eventDispatcher, Exception e) {}
}
