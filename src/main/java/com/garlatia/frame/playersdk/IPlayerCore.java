/*
 * Declares what a video player core offers: setup and teardown through init and release, playback
 * control, setters that report back a String, and queries for position, volume, status, buffering,
 * speed and resolution. It also has one setter per callback type. Every callback interface in this
 * package is handed the IPlayerCore that fired it, so a listener can tell which core reported.
 */
package com.garlatia.frame.playersdk;

import android.content.Context;
import android.view.View;

public interface IPlayerCore {

    /**初始化以及释放方法*/
    String init(final Context context);
    void release();
    String getVersion();

    /**播放控制方法*/
    void prepare(String tas, String tvk);
    void play();
    void pause();
    void start();
    void seekTo(final int second);

    /**参数设置获取*/
    String setVolume(int volume);
    String setMute(boolean isMute);
    String setBookmark(int bookmarkPosition);
    String setBufferStatus(final boolean isBuffer);
    String setAspectRatio(final int type);
    /**
     * Generic key/value hook: value is an Object, so an implementation has to check and cast it
     * per key.
     */
    String setProperties(final int key, final Object value);
    View getDisplayView();

    /**播放信息获取*/
    int getCurrentPosition();
    int getVolume();
    int getPlayerStatus();

    int getBufferPosition();

    long getLoadingSpeed();

    /**
     * 切换播放清晰度
     * @param resolution
     */
    void switchResolution(final StreamInfo resolution);

    /**
     * 播放事件类回调
     */
    void setOnAuthorizeResultListener(OnAuthorizeResultListener mOnAuthorizeResultListener);
    void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener);
    void setOnVideoLoadingListener(OnVideoLoadingListener onVideoLoadingListener);
    void setOnVideoStartPlayingListener(OnVideoStartPlayingListener onVideoStartPlayingListener);
    void setOnVideoFirstFrameListener(OnVideoFirstFrameListener onVideoFirstFrameListener);
    void setOnVideoCompleteListener(OnVideoCompleteListener onVideoCompleteListener);
    void setOnVideoResolutionChangingListener(OnVideoResolutionChangingListener onVideoResolutionChangingListener);
    void setOnVideoResolutionChangedListener(OnVideoResolutionChangedListener onVideoResolutionChangedListener);
    void setOnErrorListener(OnErrorListener onErrorListener);
    void setOnVideoResolutionAutoChangedListener(OnVideoResolutionAutoChangedListener onVideoResolutionAutoChangedListener);

    /**
     * Hooks for the host's Activity start and stop; the start hook receives two boolean flags.
     */
    void onActivityStart(boolean isFromB, boolean isFromBackGround) ;
    void onActivityStop();

    /**
     * 获取当前播放的清晰度
     * @return
     */
    StreamInfo getCurrentResolution();

    /**
     * 当前视频相关信息
     * @return
     */
    PlayerVideoInfo getCurrentVideoInfo();

    /**
     * 设置播放速度
     * @param playSpeed
     */
    public String setPlaySpeed(final float playSpeed);


    /**
     * 获取当前播放速度
     * @return
     */
    public float getCurrentPlaySpeed();

    /**
     * 获取播放速度列表
     * @return
     */
    public float[] getPlaySpeedList();

}
