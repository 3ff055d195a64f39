/*
 * Changes left and right focus movement in a linear RecyclerView. When the target position lies
 * past the last visible item, it scrolls that position into view before the default focus search
 * runs. When the target falls outside the item range, it returns the currently focused view, so
 * focus stays on the end item.
 */
package com.hx.tv.detail.ui.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * For left or right moves, the focused adapter position is shifted by one before the checks;
     * other directions keep the position and fall through to the default search. For example, with
     * 10 items and focus on 9, moving right gives 10, which is out of range, so focus stays on 9.
     * With focus on 5 and item 5 the last visible one, moving right gives 6, so the list scrolls
     * to 6 first.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View nextView = focused;
        int itemCount = getItemCount();
        int focusedPosition = getPosition(focused);
        int lastVisibleItemPosition = findLastVisibleItemPosition();
        if (direction == View.FOCUS_LEFT) {
            focusedPosition--;
        } else if (direction == View.FOCUS_RIGHT) {
            focusedPosition++;
        }
        if (focusedPosition >= 0 && focusedPosition < itemCount) {
            if (focusedPosition > lastVisibleItemPosition) {
                scrollToPosition(focusedPosition);
            }
            nextView = super.onInterceptFocusSearch(focused, direction);
        }
        return nextView;
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
