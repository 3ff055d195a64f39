package com.hx.tv.player;

import android.view.KeyEvent;

/**
 * A control for media playback.
 */
public interface PlaybackControl<T> {

	/** A listener for changes to the visibility of the playback controls. */
	interface VisibilityListener {
		/** Called when visibility changes. */
		void hide();

		/**
		 * Counterpart of hide(); called when the controls become visible.
		 */
		void show();
	}

	boolean canSeekBack();

	/**
	 * isRepeat is true for auto-repeated key-down events while the key is held.
	 */
	void rewind(boolean isRepeat);

	void reset();

	void fastForward(boolean isRepeat);

	/**
	 * Positions are in milliseconds, the same unit passed to seekTo.
	 */
	void updateProgress(int bufferedPosition, int currentPosition);

	void seekTo2(long seek, boolean fromUser);

	/**
	 * Hide the control panel.
	 */
	void hide();

	/**
	 * Returns whether the controller is currently visible.
	 */
	boolean isVisible();

	/**
	 * Go to next video.
	 */
	void next();

	/**
	 * Go to previous video.
	 */
	void previous();

	/**
	 * Returns true when the event was consumed; false lets normal dispatch handle it.
	 */
	boolean handleKeyEvent(KeyEvent event);

	/**
	 * Cleaning up before destroyed.
	 */
	void release();

	/**
	 * Returns the player currently being controlled.
	 */
	T getPlayer();

	/**
	 * Sets the {@link T} to control.
	 *
	 * @param player the player to control.
	 */
	void setPlayer(T player);

	/**
	 * Getting progress
	 *
	 * @return time progress
	 */
	long getSeekBarPosition();

	/**
	 * Sets the listener to be called when the visibility of the playback controls changes.
	 *
	 * @param listener The listener to be notified about visibility changes.
	 */
	void setVisibilityListener(VisibilityListener listener);

	/**
	 * Show the control panel.
	 */
	void show();

}
