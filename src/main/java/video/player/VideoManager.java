/*
 * Wraps one MediaPlayer2 instance and forwards listener registration, surface setup, transport and
 * volume calls to it. The constructor and initPlayer choose the backend the same way: type 2
 * (PLAYER_TYPE_MEDIA_PLAYER) builds a QueuedMediaPlayer, and every other value, including
 * PLAYER_TYPE_IJK, builds a CorePlayer. IjkVideoPlayer is only created through initIjkPlayer. Most
 * methods do nothing when player is null, and the queries then return 0 or false. The listener
 * setters, setDataSource, getDataSource and the size getters need player to be non-null. Each init
 * method overwrites player without releasing the previous instance.
 */
package video.player;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.github.norderel.android.logger.Logger;
import com.hx.tv.common.util.GLog;
import com.hx.tv.ijk.IjkVideoPlayer;

import app.media.MediaPlayer2;

import player.CorePlayer;
import player.QueuedMediaPlayer;

public class VideoManager {

	private static final String LOG_TAG = "VideoManager";

	public static final int PLAYER_TYPE_EXO = 1;

	public static final int PLAYER_TYPE_MEDIA_PLAYER = 2;

	public static final int PLAYER_TYPE_IJK = 3;

	public MediaPlayer2 player;

	public int playerType = 0;

	public VideoManager(Context context, int type) {
		if (type == PLAYER_TYPE_MEDIA_PLAYER) {
			Log.e("sundu", " 创建 mediaplayer");
			initSystemPlayer(context);
		} else {
			Log.e("sundu", " 创建 exo mediaplayer");
			initExoPlayer(context);
		}
	}

	public void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener) {
		player.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer2.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}

	public void setOnErrorListener(MediaPlayer2.OnErrorListener2 listener) {
		player.setOnErrorListener(listener);
	}

	public void setOnVideoSizeChangedListener(MediaPlayer2.OnVideoSizeChangedListener listener) {
		player.setOnVideoSizeChangedListener(listener);
	}

	/**
	 * Exceptions from setSurface2 are caught and printed, so a failed surface attach does not
	 * reach the caller.
	 */
	public void setSurface(Surface surface, int width, int height) {
		Logger.error(LOG_TAG, " VideoManager:setSurface width：" + width + " height：" + height);
		try {
			if (player != null) {
				player.setSurface2(surface, width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 播放视频地址
	 */
	public void setDataSource(String path) {
		// A null or empty path is ignored, and whatever source was set before stays in place.
		if (path != null && !"".equals(path)) {
			player.setDataSource2(path);
		}
	}

	/**
	 * 是否轮播视频
	 */
	public void setLooping(boolean looping) {
		if (player != null) {
			player.setLooping2(looping);
		}
	}

	public void setVolume(float leftVolume, float rightVolume) {
		if (player != null) {
			player.setVolume(leftVolume, rightVolume);
		}
	}

	public void startPlayback() {
		if (player != null) {
			player.start();
		}
	}

	/**
	 * Calls player.stop(). stopRendering below calls player.stopPlayback() instead; the two are
	 * different player methods.
	 */
	public void stopPlayback() {

		GLog.e("stop videoManager");
		if (player != null) {
			player.stop();
		}
	}

	public void stopRendering() {
		if (player != null) {
			player.stopPlayback();
		}
	}

	public void destroy() {
		if (player != null) {
			player.destroy();
		}
	}

	/*
	 * 播放出错重新播放
	 */
	public void restartOnError() {
		// Only resets the player's listeners. It does not prepare or start again; replay does the
		// re-prepare.
		if (player != null) {
			Logger.error(LOG_TAG, " errorrestart");
			player.resetListeners();
		}
	}

	/**
	 * Returns 0 when no player exists. getDuration follows the same rule.
	 */
	public long getCurrentPosition() {
		long currentPosition = 0;
		if (player != null) {
			currentPosition = player.getCurrentPosition();
		}

		return currentPosition;
	}

	public long getDuration() {
		long duration = 0;
		if (player != null) {
			duration = player.getDuration();
		}
		return duration;

	}

	public String getDataSource() {
		return player.getDataSource();
	}

	public boolean isReady() {
		return player != null && player.isReady();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	/**
	 * 初始化EXO 播放器
	 */
	public void initExoPlayer(Context context) {
		// Passes the application context rather than the given context to the player.
		player = new CorePlayer(context.getApplicationContext());
	}

	public void initIjkPlayer(Context context) {
		player = new IjkVideoPlayer(context.getApplicationContext());
	}

	/**
	 * 初始化系统播放器
	 */
	public void initSystemPlayer(Context context) {

		player = new QueuedMediaPlayer(context.getApplicationContext());
	}

	public void initPlayer(Context context, int type) {
		if (type == PLAYER_TYPE_MEDIA_PLAYER) {
			Log.e("sundu", " 创建 mediaplayer");
			initSystemPlayer(context);
		} else {
			initExoPlayer(context);
			Log.e("sundu", " 创建 ijk mediaplayer");
		}
	}

	public boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}

		return false;
	}

	public void pause() {
		if (player != null) {
			Logger.error(LOG_TAG, " pause");
			player.pause();
		}
	}

	public void prepare() {
		if (player != null) {
			player.prepare();
		}
	}

	/**
	 * Re-prepares asynchronously through prepareAsync2. It does not call start, so playback begins
	 * only if the prepared listener or the player itself starts it.
	 */
	public void replay() {
		if (player != null) {
			Logger.error(LOG_TAG, " rePlay");
			player.prepareAsync2();
		}
	}

	/**
	 * stop is wrapped separately so that release still runs when stop throws.
	 */
	public void release() {

		if (player != null) {
			GLog.e("release videoManager");
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();

		}
	}

	/**
	 * Resets only when the player is not playing; a playing player keeps its current state.
	 */
	public void reset() {
		if (player != null) {
			if (!player.isPlaying())
				player.reset();
		}
	}

	public void seekTo(long seekTo) {
		if (player != null) {
			player.seekTo(seekTo);
		}
	}

	/**
	 * true sets both channels to 0.0 and false to 1.0, so unmuting restores full volume rather
	 * than any earlier setVolume level.
	 */
	public void setMuted(boolean setMuted) {
		if (player != null) {
			float volume = 0.0f;
			if (setMuted) {
				volume = 0.0f;
			} else {
				volume = 1.0f;
			}
			player.setVolume(volume, volume);
		}
	}

	public void setDisplay(SurfaceHolder surface) {
		GLog.e(" VideoManager:setSurface SurfaceHolder：" + surface);
		try {
			if (player != null) {
				player.setDisplay(surface);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through the player's own setMuted, not through the setVolume path that setMuted above
	 * uses.
	 */
	public void setAudioEnabled(boolean enable) {
		if (player != null) {
			player.setMuted(!enable);
		}
	}

	public void setOnSeekCompleteListener(MediaPlayer2.OnSeekCompleteListener listener) {
		player.setOnSeekCompleteListener(listener);
	}

	public void setOnBufferingUpdateListener(MediaPlayer2.OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener);
	}

	public void setOnInfoListener(MediaPlayer2.OnInfoListener listener) {
		player.setOnInfoListener(listener);
	}

}
