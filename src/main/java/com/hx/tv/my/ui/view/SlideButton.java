/*
 * Wraps a seek bar in a frame to draw an on/off switch, where the bar's progress and the frame's
 * background together show the state. initView creates the bar with a layered progress drawable,
 * reads an optional thumb and background from the slider_button styleable, and adds the bar
 * centered at full width. setPower moves progress to 0 for on or to the maximum for off and swaps
 * the background to match. setThumb keeps the thumb offset at zero after any later thumb change.
 */
package com.hx.tv.my.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.hx.tv.my.R;

import androidx.annotation.NonNull;

public class SlideButton extends FrameLayout {
    private SlideBar slideBar;

    public SlideButton(Context context) {
        super(context);
        initView(null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Called by every constructor. With null attrs, from the one-argument constructor, no thumb or
     * frame background is set and only the progress drawable applies.
     */
    public void initView(@NonNull AttributeSet attrs) {
        slideBar = new SlideBar(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        slideBar.setLayoutParams(params);
        slideBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.back_slide_layer));
        if (attrs != null) {
            // Both default style arguments are 0, so values come only from the XML attributes and
            // any style it names.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.slider_button, 0, 0);
            if (typedArray.hasValue(R.styleable.slider_button_thumb)) {
                Drawable drawable = typedArray.getDrawable(R.styleable.slider_button_thumb);
                slideBar.setThumb(drawable);
            } else {
                slideBar.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.thumb_def));
            }
            if (typedArray.hasValue(R.styleable.slider_button_sliderBackground)) {
                setBackgroundDrawable(typedArray.getDrawable(R.styleable.slider_button_sliderBackground));
            } else {
                setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.back_slide_button_select));
            }
            typedArray.recycle();
        }
        // Set after the thumb, because AbsSeekBar.setThumb resets the offset to half the thumb
        // width. setThumb below sets it again after a later thumb change.
        slideBar.setThumbOffset(0);
        addView(slideBar);
    }

    public void setThumb(Drawable thumb) {
        slideBar.setThumb(thumb);
        slideBar.setThumbOffset(0);
    }

    /**
     * Off pins progress to getMax(), 100 unless changed, with the not-selected background; on sets
     * progress to 0 with the selected background.
     */
    public void setPower(boolean power) {
        if (!power) {
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.back_slide_button_not_select));
            slideBar.setProgress(slideBar.getMax());
        } else {
            slideBar.setProgress(0);
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.back_slide_button_select));
        }
    }

    /**
     * getThumb returns the drawable last passed through setThumb, kept in the thumb field, instead
     * of asking the superclass.
     */
    public static class SlideBar extends AppCompatSeekBar {
        private Drawable thumb;

        public SlideBar(Context context) {
            super(context);
            init();
        }

        public SlideBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        public void init() {
            // Gives a range of 0 to 100; setPower reads getMax() for the off position.
            setMax(100);
        }

        @Override
        public void setThumb(Drawable thumb) {
            super.setThumb(thumb);
            this.thumb = thumb;
        }

        @Override
        public Drawable getThumb() {
            return thumb;
        }
    }
}
