/*
 * Draws one horizontal dashed line across the view's full width. initAttributes reads the color,
 * dash length, gap and stroke width from XML once, at construction. onLayout stores the measured
 * width, and onDraw rebuilds the path from that width on every draw, so the line follows size
 * changes after each layout pass.
 */
package com.hx.tv.pay.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hx.tv.pay.R;

public class DashLineView extends View {

    private Paint paint;
    private Path path;
    private float dashGap;
    private float dashWidth;
    private float lineHeight;
    private int dashColor;
    /**
     * Set from the measured width in onLayout, so it is 0 until the first layout and a draw before
     * then strokes an empty path.
     */
    private int lineLength;

    public DashLineView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // When there are no XML attributes (the one-argument constructor), the fields keep Java
        // defaults: color 0 (fully transparent) and dash, gap and stroke width all 0.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
            dashColor = typedArray.getColor(R.styleable.DashLine_dashColor, context.getResources().getColor(R.color.bg_mask));
            // These defaults are raw pixels, not dp: 5 px gap, 15 px dash and a 3 px stroke.
            dashGap = typedArray.getDimension(R.styleable.DashLine_dashGap, 5);
            dashWidth = typedArray.getDimension(R.styleable.DashLine_dashWith, 15);
            lineHeight = typedArray.getDimension(R.styleable.DashLine_lineHeight, 3);
            typedArray.recycle();
        }
        paint = new Paint();
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.transparent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dashColor);
        paint.setStrokeWidth(lineHeight);
        path.reset();
        // The stroke is centred on y = 1, so a 3 px stroke spans y = -0.5 to 2.5 and part of it
        // lies above the view's top edge.
        path.moveTo(0, 1);
        path.lineTo(lineLength, 1);
        // {dash, gap, dash, gap} has the same period as {dash, gap}. Phase 1 starts the pattern
        // one pixel in.
        DashPathEffect effects = new DashPathEffect(new float[]{dashWidth, dashGap, dashWidth, dashGap}, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        lineLength = getMeasuredWidth();
    }
}
