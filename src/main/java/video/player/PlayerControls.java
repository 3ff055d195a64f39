package video.player;

import android.view.View;
import android.widget.MediaController;

/**
 * The method set matches android.widget.MediaController's: the same MediaPlayerControl, anchor
 * view, timeout and show/hide calls.
 */
public interface PlayerControls {

    /**
     * 是否显示
     * @return  true 显示   false 隐藏
     */
    boolean isShowing();

    /**
     * 设置超时时间
     */
    void setTimeout(int timeout);

    /**
     * 设置 MediaPlayerControl
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 设置播放控制器所附着的 View
     */
    void setAnchorView(View view);

    /**
     * 设置覆盖 View
     */
    void setOverlayView(View view);

    /**
     * 隐藏
     */
    void hide();

    /**
     * 使能
     */
    void setEnabled(boolean enabled);

    /**
     * 显示
     */
    void show();

}
