/*
 * Callback for player events: playback start, close, an error carrying a non-null route string,
 * and visibility changes.
 */
package video.player;

import androidx.annotation.NonNull;

public interface PlayerCallback {

    /**
     * 开始播放
     */
    void onStart();


    /**
     * 播放器关闭
     */
    void onClose();

    /**
     * 播放出错
     */
    void onError(@NonNull String route);

    void onVisibilityChanged(boolean isVisible);
}
