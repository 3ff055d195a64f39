/*
 * Listener for a POPlayer being attached or detached, and for the playing, paused, completed,
 * error and released states.
 */
package app.player.listener;

import com.hx.tv.common.model.POPlayer;

public interface PlayerStateListener {

    void onPlayerAttached(POPlayer p);

    void onPlayerDetached(POPlayer p);

    void onPlaying();

    void onPaused();

    void onCompleted();

    void onError();

    void onReleased();
}
