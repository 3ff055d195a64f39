// Stand-in for the ijk player library's base player: keeps the listeners and the notifyOn* calls that hand events to them.
package tv.danmaku.ijk2.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exo2player.Format;

import java.io.FileDescriptor;
import java.util.Map;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public abstract void setDataSource(String path);

    public abstract void setDataSource(String path, Object tokenObj);

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers);

    public abstract void setDataSource(FileDescriptor fd);

    public abstract String setBookmark(int startPosition);

    public abstract String getDataSource();

    public abstract void reset();

    public abstract void stop();

    public abstract void setNeedBuffering(boolean needBuffering);

    public abstract boolean setPlaySpeed(float speed);

    public abstract float getCurrentPlaySpeed();

    public abstract void selectTrack(int trackIndex);

    public abstract Format[] getTrackInfo();

    public abstract MediaInfo getMediaInfo();

    public abstract int getVideoSarNum();

    public abstract int getVideoSarDen();

    public abstract void setVideoFrameMetadataListener(Object listener);

    public abstract void setSurface(Surface surface);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setLooping(boolean looping);

    public abstract boolean isLooping();

    public abstract void setMaxVideoBitrate(int maxVideoBitrate);

    public abstract float getVolume();

    public abstract int getBitrate();

    public abstract long getLoadingSpeed();

    public abstract int getAudioSessionId();

    public abstract long getBufferedPosition();

    @Override
    public void setSpeed(float speed) {
        setPlaySpeed(speed);
    }

    @Override
    public float getSpeed() {
        return getCurrentPlaySpeed();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    protected final void notifyOnPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    protected final boolean notifyOnError(int what, int extra, String errorMsg) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra, errorMsg);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }
}
