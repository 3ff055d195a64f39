/*
 * Text view that shows one drawable beside its text, on a side picked by a position code. The
 * drawable, its size and its side come either from XML in initAttributes or from a later
 * setDrawable call. Both paths set the drawable's bounds and then call attachDrawable, which maps
 * the position to setCompoundDrawables. The bounds must be set first, because setCompoundDrawables
 * uses the drawable's bounds as they are.
 */
package com.hx.tv.pay.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hx.tv.pay.R;

import app.util.DensityUtils;

/**
 * 绘制一个textview，顶部或底部放置一个图片
 */
public class ImageTextView extends AppCompatTextView {
    /**
     * Position codes used by the XML position attribute and by attachDrawable; any other value
     * removes all compound drawables.
     */
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_TOP = 3;
    public static final int POSITION_BOTTOM = 4;

    private Drawable drawable;
    private int drawableWidth;
    private int drawableHeight;
    private int position;

    public ImageTextView(Context context) {
        // This constructor skips initAttributes, so position stays 0 and no drawable is attached
        // until setDrawable is called.
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        this.drawable = ta.getDrawable(R.styleable.ImageTextView_drawable);

        // If the attribute is missing, the size defaults to 20 dp converted to pixels, for both
        // width and height.
        this.drawableWidth = ta.getDimensionPixelOffset(R.styleable.ImageTextView_drawableWidth, DensityUtils.dpToPx(context, 20));
        this.drawableHeight = ta.getDimensionPixelOffset(R.styleable.ImageTextView_drawableHeight, DensityUtils.dpToPx(context, 20));
        // Position defaults to top when the attribute is absent.
        this.position = ta.getInt(R.styleable.ImageTextView_position, POSITION_TOP);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            attachDrawable();
        }
    }

    /**
     * Width and height are in pixels. The new position is stored and attached even when drawable
     * is null, which clears every side; the old sizes are kept in that case.
     */
    public void setDrawable(int res, int position, int width, int height) {
        drawable = getResources().getDrawable(res);
        if (drawable != null) {
            drawableWidth = width;
            drawableHeight = height;
            drawable.setBounds(0, 0, width, height);
        }
        this.position = position;
        attachDrawable();
        // Invalidates so the new compound drawable is painted.
        this.invalidate();
    }

    /**
     * Attaches the drawable on the side that position names; any other position clears them.
     */
    private void attachDrawable() {
        switch (position) {
            case POSITION_LEFT:
                this.setCompoundDrawables(drawable, null, null, null);
                break;
            case POSITION_RIGHT:
                this.setCompoundDrawables(null, null, drawable, null);
                break;
            case POSITION_TOP:
                this.setCompoundDrawables(null, drawable, null, null);
                break;
            case POSITION_BOTTOM:
                this.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                this.setCompoundDrawables(null, null, null, null);
                break;
        }
    }
}
