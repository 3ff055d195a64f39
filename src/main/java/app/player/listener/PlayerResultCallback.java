/*
 * Callback whose single method receives a VideoManager result.
 */
package app.player.listener;

import video.player.VideoManager;

public interface PlayerResultCallback {
    void onResult(VideoManager p);
}
