package callback;

import com.garlatia.baseplayer.player.model.PlayAuth;

/**
 * Result of a play or cast authorization request, delivered on the main thread.
 */
public interface PlayAuthCallback {
    void onAuthSuccess(PlayAuth playAuth);

    /**
     * url names the request that failed; code is the transport, HTTP or server code.
     */
    void onAuthError(String url, int code, String msg);
}
