/*
 * Compact playback overlay for MoviePlayer. It inflates a layout holding a bottom hint and a
 * progress bar on a 0..320 scale, and maps media keys to seeks, play/pause and playlist steps.
 * updateProgress stores the reported positions, capping them for play_type 2 at zpSkDuration*1000
 * of the current item. It then paints primary and buffered progress once the view is attached.
 * Seeks start from the stored currentPosition, so they act on the last reported progress.
 */
package com.hx.tv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garlatia.frame.playersdk.IPlayerCore;
import com.garlatia.lib.core.PlayerCore;
import com.hx.tv.common.util.GLog;

import app.player.PlayerControl;

public class SmallPlaybackControlView extends BasePlaybackControlView<MoviePlayer> {


	private PlaybackControl.VisibilityListener visibilityListener;
	private ProgressBar progressBar;
	private PlayerBottomTip playerBottomTip;
	/**
	 * Read by rewind, fastForward and canSeekBack. onShow resets both to 0.
	 */
	private volatile int bufferedPosition = 0;
	private volatile int currentPosition = 0;


	public SmallPlaybackControlView(Context context) {
		this(context, null);
	}

	public SmallPlaybackControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmallPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.small_playback_control_view, this);
		// Children cannot take focus, which keeps key handling on this view.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		findViews();


	}

	private void findViews() {
		playerBottomTip = findViewById(R.id.controller_hint_tv);
		progressBar = findViewById(R.id.controller_progress);
		// Buffered progress is scaled to this maximum of 320 in updateProgress.
		progressBar.setMax(320);


	}

	@Override
	public boolean canSeekBack() {
		return player != null && currentPosition > 0;
	}

	@Override
	public void rewind(boolean repeat) {
		IPlayerCore player = this.player;
		if (player == null) {
			return;
		}

		// Steps back 10000 from the last reported position, clamped at 0, so 7000 seeks to 0.
		int position = currentPosition - 10000;
		position = Math.max(position, 0);
		((MoviePlayer) player).seekTo(position);

	}


	/**
	 * End Time
	 *
	 * @param repeat key is pressed
	 */
	@Override
	public void fastForward(boolean repeat) {
		MoviePlayer player = this.player;
		if (player == null) {
			return;
		}

		// Steps forward 10000, capped at the preview duration for previews and at the video
		// duration otherwise. At 95000 with duration 100000, it seeks to 100000.
		int position = currentPosition + 10000;
		int duration = player.getCurrentVideoInfo().isPreview ? (int) player.getCurrentVideoInfo()
				.previewDuration : (int) player.getCurrentVideoInfo().videoDuration;
		position = Math.min(position, duration);
		((MoviePlayer) player).seekTo(position);

	}


	/**
	 * Keys that handleKeyEvent consumes never reach normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		return handleKeyEvent(ev) || super.dispatchKeyEvent(ev);
	}


	@Override
	public void updateProgress(int bufferedPosition, int currentPosition) {

		// For play_type 2, both positions are capped at zpSkDuration*1000 of the item at
		// currentIndex. zpSkDuration 360 caps them at 360000.
		if (player != null && player.getCurrentPlayAuth() != null && player.getCurrentPlayAuth().play_type == 2 && player.getNextItem() != null && player.getNextItem().getInfo() != null) {
			if (player.getNextItem().getInfo().zpSkDuration * 1000 < bufferedPosition)
				bufferedPosition = player.getNextItem().getInfo().zpSkDuration * 1000;
			if (player.getNextItem().getInfo().zpSkDuration * 1000 < currentPosition)
				currentPosition = player.getNextItem().getInfo().zpSkDuration * 1000;
		}

		this.bufferedPosition = bufferedPosition;
		this.currentPosition = currentPosition;

		// Positions are stored even while detached, so seeks still use them.
		if (!attachedToWindow) {
			return;
		}

		// Holds the current position, which timeToPosition maps onto the bar.
		long duration = player == null ? 0 : currentPosition;

		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}

		if (player != null && progressBar != null && currentPosition > 0) {
			progressBar.setEnabled(true);
			progressBar.setProgress(timeToPosition(duration));
		} else {
			if (progressBar != null)
				progressBar.setEnabled(false);
		}

		// The fraction divides by the video duration for non-previews and by the preview duration
		// otherwise, and stays 0 when the divisor is 0. 30000 of 120000 gives 0.25, which becomes
		// secondary progress 80.
		long bufferedDuration = player == null ? 0 : bufferedPosition;
		float buff = 0;
		if (player != null && player.getCurrentVideoInfo() != null) {
			if (!player.getCurrentVideoInfo().isPreview && player.getCurrentVideoInfo().getVideoDuration() != 0)
				buff = (float) bufferedDuration / (float) player.getCurrentVideoInfo().getVideoDuration();
			else if (player.getCurrentVideoInfo().getPreviewDuration() != 0)
				buff = (float) bufferedDuration / (float) player.getCurrentVideoInfo().getPreviewDuration();

		}

		if (progressBar != null)
			progressBar.setSecondaryProgress((int) (buff * 320));
	}

	/**
	 * Seeks, then repaints at once with the new position while keeping the stored buffered value.
	 */
	@Override
	public void seekTo2(long seek, boolean fromUser) {
		GLog.h("seekTo:" + seek);
		PlayerCore player = this.player;
		int position = (int) seek;
		player.seekTo(position);
		updateProgress(bufferedPosition, position);
	}

	/**
	 * Clears both positions and hides the bar. The next updateProgress makes it visible again.
	 */
	@Override
	public void onShow() {
		bufferedPosition = 0;
		currentPosition = 0;

		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		progressBar.setVisibility(INVISIBLE);
	}

	@Override
	public void next() {
		IPlayerCore player = this.player;
		if (player == null) {
			return;
		}
		((MoviePlayer) player).playNext();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void previous() {
		IPlayerCore player = this.player;
		if (player == null) {
			return;
		}
		((MoviePlayer) player).playPrevious();
	}

	@Override
	public void setPlayer(MoviePlayer player) {
		super.setPlayer(player);
		this.player = player;

	}

	@Override
	public void reset() {

	}

	@Override
	public void hide() {

	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void release() {

	}


	public PlayerControl playEventListener;

	public void setPlayEventListener(PlayerControl playEventListener) {
		this.playEventListener = playEventListener;
	}


	@Override
	public void setVisibilityListener(PlaybackControl.VisibilityListener listener) {
		this.visibilityListener = listener;
	}
	@Override
	public void show() {

	}

	/**
	 * Keys outside this set go to normal dispatch.
	 */
	private static boolean isControlKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
				keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
				keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
				keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
				keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
				keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
				keyCode == KeyEvent.KEYCODE_BACK ||
				keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
	}

	public PlayerBottomTip getPlayerBottomTip() {
		return playerBottomTip;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		IPlayerCore player = this.player;
		// With no player, every key passes through.
		if (player == null || !isControlKey(keyCode)) {
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Seek keys act on every down event, repeats included, and pass the repeat flag along.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) { // 快进
				fastForward(event.getRepeatCount() != 0);
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) { // 快退
				rewind(event.getRepeatCount() != 0);
			} else if (event.getRepeatCount() == 0) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

						if (this.player.isPlaying()) {
							this.player.pause();
						} else {
							this.player.start();
						}

						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						this.player.start();
						break;

					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						this.player.pause();
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						next();

						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						previous();

						break;
					case KeyEvent.KEYCODE_BACK:
						// Back键交给系统处理
						return false;
				}
			}
		}
		// Every other control key except back is consumed, including its up events and repeats.
		return keyCode != KeyEvent.KEYCODE_BACK;
	}

	@Override
	public MoviePlayer getPlayer() {
		return player;
	}

	/**
	 * Converts bar position 0 to a time, whatever the current progress.
	 */
	@Override
	public long getSeekBarPosition() {
		return positionToTime(0);
	}


}
