/*
 * Builds a TextView that every constructor sets up with the medium typeface from FontManager. When
 * that typeface is null, it fakes the weight instead: it keeps the existing paint flags, adds
 * antialiasing, turns on fake bold, and strokes the glyphs with a 0.5px line.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hx.tv.common.model.FontManager;

public class HxTextViewMedium extends AppCompatTextView {
    public HxTextViewMedium(Context context) {
        super(context);
        init();
    }


    /**
     * Any error while applying the font is printed, and font padding is still turned on.
     */
    public void init() {
        try {
            Typeface typeface = FontManager.Companion.getMediumTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            } else {
                getPaint().setFakeBoldText(true);
                setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                getPaint().setStrokeWidth(0.5f);
                getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        setIncludeFontPadding(true);
    }

    public HxTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HxTextViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
