package com.hx.tv.common.ui.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the remote: rows and columns kept apart by fixed spacing.
 */
public class TvRecyclerView extends RecyclerView {
    private ItemDecoration spacing;
    private boolean requestLastFocus;
    private int lastFocusPosition;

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
        if (spacing != null) {
            removeItemDecoration(spacing);
        }
        spacing = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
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
}
