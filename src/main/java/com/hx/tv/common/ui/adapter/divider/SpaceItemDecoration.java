/*
 * Adds fixed gaps along one axis of a linear RecyclerView. A Builder collects the orientation, the
 * gap between items and the gap at both ends, and build copies them into an immutable decoration.
 * getItemOffsets then reads those values for each item at layout time.
 */
package com.hx.tv.common.ui.adapter.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: space before every item but the first, and edgeSpace before the
 * first and after the last item, along the given orientation.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;
    private final int edgeSpace;

    private SpaceItemDecoration(Builder builder) {
        this.orientation = builder.orientation;
        this.space = builder.space;
        this.edgeSpace = builder.edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets edgeSpace before it and every later item gets space. With space 10,
        // edgeSpace 20 and 3 items: item 0 starts at 20, items 1 and 2 at 10, and item 2 also ends
        // with 20. A single item is both first and last, so it gets edgeSpace on both sides.
        int start = position == 0 ? edgeSpace : space;
        int end = position == state.getItemCount() - 1 ? edgeSpace : 0;
        // Any orientation value other than HORIZONTAL is laid out as vertical, so the offsets go
        // to the top and bottom.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }

    public static class Builder {
        /**
         * Vertical by default; both gaps stay 0 until they are set.
         */
        private int orientation = RecyclerView.VERTICAL;
        private int space;
        private int edgeSpace;

        public Builder(Context context) {
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSpace(int space) {
            this.space = space;
            return this;
        }

        public Builder setEdgeSpace(int edgeSpace) {
            this.edgeSpace = edgeSpace;
            return this;
        }

        public SpaceItemDecoration build() {
            return new SpaceItemDecoration(this);
        }
    }
}
