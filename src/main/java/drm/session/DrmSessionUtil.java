/*
 * Session validity check that reports any DrmSession, including null, as valid.
 */
package drm.session;

import com.google.android.exo2player.drm.DrmSession;

public final class DrmSessionUtil {

    public static boolean isSessionInvalid(DrmSession session) {
        return false;
    }
}
