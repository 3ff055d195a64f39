/*
 * Callbacks for playback authorisation: its start, its result with a flag, or an error.
 */
package app.player;

import com.garlatia.baseplayer.player.model.PlayAuth;

// 播放鉴权回调
public interface AuthListener {
    void onAuthenticated(PlayAuth auth, boolean ret);

    void authenticationError(PlayAuth auth);

    void authenticationStart();
}
