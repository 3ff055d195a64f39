/*
 * Leaves the geometry to subclasses: getItemOffsets passes each child's adapter position to
 * setItemOffsets, and onDraw paints within getDividerBounds for each visible child before the
 * children themselves are drawn. The style is fixed when the decoration is constructed: a paint
 * provider makes every divider a line, and otherwise the drawable provider is used. When
 * checkParams is called on the builder before construction, it supplies the theme's listDivider
 * drawable if neither provider was given.
 */
package com.hx.tv.common.ui.adapter.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider after each row: subclasses give its bounds and the row offsets; it is drawn with the
 * builder's paint or drawable, and with the theme's list divider when the builder names neither.
 */
public abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public enum DividerType {
        DRAWABLE, PAINT
    }

    protected DividerType dividerType;
    protected PaintProvider paintProvider;
    protected SizeProvider sizeProvider;
    protected DrawableProvider drawableProvider;

    protected DividerItemDecoration(Builder<?> builder) {
        paintProvider = builder.paintProvider;
        sizeProvider = builder.sizeProvider;
        drawableProvider = builder.drawableProvider;
        // A paint provider wins when both providers are set, and the drawable provider is then
        // ignored.
        dividerType = paintProvider != null ? DividerType.PAINT : DividerType.DRAWABLE;
    }

    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for the rows currently on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A child that is being removed, or is not yet bound, has no adapter position.
            // Skipping it keeps the providers from being asked about position -1.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.PAINT) {
                // The bounds serve as the line's end points, so a horizontal divider needs top
                // equal to bottom, and its stroke width comes from the paint.
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paintProvider.dividerPaint(position, parent));
            } else {
                Drawable drawable = drawableProvider.dividerDrawable(position, parent);
                // The drawable is resized to the bounds on every draw, since a provider may return
                // the same drawable for every row.
                drawable.setBounds(bounds);
                drawable.draw(c);
            }
        }
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    /**
     * The self type T lets a subclass builder chain these setters and still get its own type back,
     * which is why the casts are unchecked.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        private final Context context;
        private PaintProvider paintProvider;
        private SizeProvider sizeProvider;
        private DrawableProvider drawableProvider;

        public Builder(Context context) {
            this.context = context;
        }

        public T paintProvider(PaintProvider provider) {
            paintProvider = provider;
            return (T) this;
        }

        public T sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return (T) this;
        }

        public T drawableProvider(DrawableProvider provider) {
            drawableProvider = provider;
            return (T) this;
        }

        protected void checkParams() {
            if (paintProvider == null && drawableProvider == null) {
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                Drawable divider = a.getDrawable(0);
                a.recycle();
                // Every position gets the same theme drawable, which is read only once.
                drawableProvider = (position, parent) -> divider;
            }
        }
    }
}
