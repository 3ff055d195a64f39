/*
 * Builds an immutable item decoration: the Builder's setters chain, and build copies the four
 * values into the decoration. getItemOffsets only reserves space around each child and draws
 * nothing, so the RecyclerView's own background shows in the gaps. Margins and height default to
 * 0, and the last item keeps its gap by default.
 */
package com.hx.tv.common.ui.adapter.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around each item: leftMargin and rightMargin at its sides and a gap of height below it.
 * The last item gets no gap below unless lastItemVisible is set.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int leftMargin;
    private final int rightMargin;
    private final int height;
    private final boolean lastItemVisible;

    private DividerDecoration(Builder builder) {
        this.leftMargin = builder.leftMargin;
        this.rightMargin = builder.rightMargin;
        this.height = builder.height;
        this.lastItemVisible = builder.lastItemVisible;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the adapter's item count. With 10 items only position
        // 9 is last, and when lastItemVisible is false it gets a bottom offset of 0.
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        outRect.set(leftMargin, 0, rightMargin, last && !lastItemVisible ? 0 : height);
    }

    public static class Builder {
        private int leftMargin;
        private int rightMargin;
        private int height;
        private boolean lastItemVisible = true;

        /**
         * The context is not used; every size starts at zero.
         */
        public Builder(Context context) {
        }

        public Builder setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public Builder setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLastItemVisible(boolean lastItemVisible) {
            this.lastItemVisible = lastItemVisible;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
