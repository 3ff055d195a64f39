/*
 * Static helpers for preparing, acquiring and releasing DRM sessions through a DrmSessionManager;
 * prepare and release have empty bodies.
 */
package drm.session;

import android.os.Looper;

import com.google.android.exo2player.drm.DrmSession;
import com.google.android.exo2player.drm.DrmSessionManager;

import androidx.annotation.Nullable;

public final class DrmSessionHelper {

    public static void prepareSession(DrmSessionManager drmInitData) {}

    /**
     * Always returns null whatever the arguments, so callers must handle a missing session.
     */
    @Nullable
    public static DrmSession acquireSession(DrmSessionManager drmInitData,
                                            Looper playbackLooper,
                                            int trackType) {
        return null;
    }

    public static void releaseSession(DrmSessionManager drmInitData) {}
}
