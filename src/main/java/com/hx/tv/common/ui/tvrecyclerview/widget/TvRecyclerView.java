/*
 * A RecyclerView for D-pad use that adds three things: a spacing decoration that can be replaced,
 * scrolling to a position with an offset that can also centre the item, and a hook that lets a
 * listener take a key which would move focus out of the list. dispatchKeyEvent asks the platform
 * FocusFinder for the next focusable view in the key's direction inside this list, and asks the
 * listener only when there is none. Settings are plain fields, read on the next call that uses
 * them.
 */
package com.hx.tv.common.ui.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the remote: rows and columns kept apart by fixed spacing.
 */
public class TvRecyclerView extends RecyclerView {
    /**
     * The decoration this class added last, kept so the next spacing call can remove it first.
     */
    private ItemDecoration spacing;
    private boolean requestLastFocus;
    private int lastFocusPosition;
    private boolean selectedItemAtCentered;
    private OnInBorderKeyEventListener onInBorderKeyEventListener;

    /** Told of a key that would move focus out of the list; true consumes it. */
    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Spacing between rows (vertical) and between columns (horizontal), in pixels. */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        // Removing the previous decoration keeps repeated calls from stacking, which would add
        // their gaps together.
        if (spacing != null) {
            removeItemDecoration(spacing);
        }
        spacing = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Each item gets the gap only on its right and bottom, the last column and row
                // included. For example, setSpacingWithMargins(20, 30) leaves 30 px to the right
                // of each item and 20 px below it.
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            }
        };
        addItemDecoration(spacing);
    }

    /** Whether focus coming back into the list goes to the item focused last. */
    public void setRequestLastFocus(boolean requestLastFocus) {
        this.requestLastFocus = requestLastFocus;
    }

    public void setLastFocusPosition(int lastFocusPosition) {
        this.lastFocusPosition = lastFocusPosition;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        this.onInBorderKeyEventListener = listener;
    }

    /** Whether scrolling to an item puts it in the middle of the list. */
    public void setSelectedItemAtCentered(boolean selectedItemAtCentered) {
        this.selectedItemAtCentered = selectedItemAtCentered;
    }

    /** Scrolls so the item sits offset pixels from the start (or centred, if set), smoothly or at once. */
    public void scrollToPositionWithOffset(int position, int offset, boolean smooth) {
        // Smooth scrolling ignores both the offset and the centring and only brings the position
        // into view.
        if (smooth) {
            smoothScrollToPosition(position);
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            // Centring works only with a LinearLayoutManager and adds half of the free space along
            // the list's axis to the caller's offset.
            if (selectedItemAtCentered) {
                LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                int size = lm.getOrientation() == HORIZONTAL ? getWidth() : getHeight();
                View child = lm.findViewByPosition(position);
                int childSize = child == null ? 0 : (lm.getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight());
                // Example: a horizontal list 1920 px wide, an item 400 px wide and offset 0 give
                // (1920 - 400) / 2 = 760, so the item's centre lands at 960. An item that is not
                // laid out yet counts as size 0, so its start lands at the middle instead.
                offset += (size - childSize) / 2;
            }
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else {
            // Other layout managers cannot take an offset, so it is dropped here.
            scrollToPosition(position);
        }
    }

    /**
     * Same as scrollToPositionWithOffset, under another name.
     */
    public void scrollToItem(int position, int offset, boolean smooth) {
        scrollToPositionWithOffset(position, offset, smooth);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked, and only when a listener is set; key-ups always reach
        // the normal handling.
        if (onInBorderKeyEventListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int direction = directionOf(event.getKeyCode());
            View focused = findFocus();
            // With this list as the search root, a null result means no focusable view lies that
            // way inside the list. Only then is the listener asked. Returning true consumes the
            // event, so super never moves focus. Non-D-pad keys map to 0 and skip this step.
            if (direction != 0 && focused != null
                    && FocusFinder.getInstance().findNextFocus(this, focused, direction) == null
                    && onInBorderKeyEventListener.onInBorderKeyEvent(direction, focused)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 0 stands for "not a D-pad direction" and is distinct from the four View focus constants.
     */
    private static int directionOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }
}
