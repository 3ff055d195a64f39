/*
 * Key listener that can consume chosen D-pad presses. On key-down for left, right, up or down it
 * returns that direction's flag. A true flag marks the event as handled, while false lets normal
 * handling such as focus movement go ahead.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;

public class DirectionKeyBlocker implements View.OnKeyListener {
	private boolean blockLeft = false;
	private boolean blockRight = false;
	private boolean blockUp = false;
	private boolean blockDown = false;

	/**
	 * The parameter order is left, up, right, down, which differs from the field order, so callers
	 * must follow it.
	 */
	public DirectionKeyBlocker(boolean blockLeft, boolean blockUp, boolean blockRight, boolean blockDown) {
		this.blockLeft = blockLeft;
		this.blockUp = blockUp;
		this.blockRight = blockRight;
		this.blockDown = blockDown;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return blockLeft;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return blockRight;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				return blockUp;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return blockDown;
			}
		}
		// Key-up events and every non-direction key are never consumed.
		return false;
	}
}
