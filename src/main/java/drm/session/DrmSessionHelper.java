package drm.session;

import android.os.Looper;

import com.google.android.exo2player.drm.DrmSession;
import com.google.android.exo2player.drm.forr_2;

import androidx.annotation.Nullable;

public final class DrmSessionHelper {

    /**
     * prepareSession and releaseSession do nothing with the init data.
     */
    public static void prepareSession(forr_2 drmInitData) {}

    @Nullable
    public static DrmSession acquireSession(forr_2 drmInitData,
                                            Looper playbackLooper,
                                            int trackType) {
        // Always null, so callers must handle having no session.
        return null;
    }

    public static void releaseSession(forr_2 drmInitData) {}
}
