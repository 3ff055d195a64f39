/*
 * Callback for named events from a POPlayer and for integer progress updates.
 */
package app.player.listener;

import com.hx.tv.common.model.POPlayer;

public interface PlayerEventCallback {
    void onEvent(POPlayer p, String eventName);

    void onProgress(int progress);
}
