/*
 * Defines the playback operations a DLNA renderer calls on a local player, with two nested
 * implementations. The default one does nothing and reports zero, an empty string and a null
 * state. The other forwards play, pause, stop, seek, position and duration to an Android
 * VideoView. Neither implementation keeps the URI passed to setup, so getSetup returns an empty
 * string in both.
 */
package com.android.cast.dlna.dmr;

import android.widget.VideoView;

import org.fourthline.cling.support.model.TransportState;

/**
 * 播放控制接口，业务逻辑自己实现
 */
public interface IDLNARenderControl {

    /**
     * 设置要播放的地址
     *
     * @param uri 播放地址
     */
    public void setup(String uri);

    /**
     * Returns the address last set up; both implementations shown here return an empty string
     * whatever setup received.
     */
    public String getSetup();

    /**
     * 开始播放
     */
    public void play();

    /**
     * 暂停播放
     */
    public void pause();

    public void stop();

    /**
     * 视频进度跳转
     *
     * @param position 跳转时间点
     */
    public void seek(long position);

    /**
     * 获取播放器内部获取播放进度
     */
    public long getPosition();

    /**
     * 获取媒体时长
     */
    public long getDuration();

    /**
     * 获取播放状态
     */
    public TransportState getTransportState();

    /**
     * 获取视频音量
     */
    public int getVolume();

    // 默认播放控制实现
    final class DefaultRenderControl implements IDLNARenderControl {
        @Override
        public void setup(String uri) {
        }

        @Override
        public void play() {
        }

        @Override
        public void pause() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void seek(long position) {

        }

        @Override
        public long getPosition() {
            // Zero is returned both for a fresh start and for no media, so callers cannot tell the
            // two apart from this value.
            return 0;
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public String getSetup() {
            return "";
        }

        @Override
        public TransportState getTransportState() {
            // Callers must handle a null state here, because no TransportState is ever reported.
            return null;
        }

        @Override
        public int getVolume() {
            return 0;
        }
    }

    // 基于VideoView的播放器控制实现
    final class VideoViewRenderControl implements IDLNARenderControl {

        /**
         * The single player every delegating call goes to; it is set once in the constructor and
         * never replaced.
         */
        private final VideoView videoView;

        public VideoViewRenderControl(VideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void setup(String uri) {

        }

        @Override
        public void play() {
            this.videoView.start();
        }

        @Override
        public void pause() {
            this.videoView.pause();
        }

        @Override
        public void stop() {
            this.videoView.stopPlayback();
        }

        @Override
        public void seek(long position) {
            // Narrowed to int because VideoView.seekTo takes an int offset in milliseconds, the
            // same unit getPosition returns.
            this.videoView.seekTo((int) position);
        }

        @Override
        public long getPosition() {
            // Milliseconds from VideoView, widened to long so it matches the interface type.
            return this.videoView.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            // VideoView reports -1 while the duration is not yet known, and that value is passed
            // through unchanged.
            return this.videoView.getDuration();
        }

        @Override
        public String getSetup() {
            return "";
        }

        @Override
        public TransportState getTransportState() {
            // Reports no state, so callers see null here just as they do with the default control.
            return null;
        }

        @Override
        public int getVolume() {
            return 0;
        }
    }
}
