package callback;

import com.garlatia.baseplayer.player.model.PlayAuth;

/**
 * Progress of one AuthenticationHelper.authenticate call.
 */
public interface AuthenticationListener {
    void authenticationStart();

    void authenticationSuccess(PlayAuth playAuth);

    /**
     * playAuth carries the request identifiers, the error code and msg, and play_type -1.
     */
    void authenticationError(PlayAuth playAuth);
}
