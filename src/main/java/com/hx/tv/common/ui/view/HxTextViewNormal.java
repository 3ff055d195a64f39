/*
 * Builds a TextView that every constructor sets up with the regular typeface from FontManager.
 * When that typeface is null, it sets the paint flags to antialiasing alone, which drops any other
 * flags already set, turns off fake bold, and thickens the glyphs slightly with a 0.25px stroke.
 * Errors are printed, and font padding is still turned on.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hx.tv.common.model.FontManager;

public class HxTextViewNormal extends AppCompatTextView {
    public HxTextViewNormal(Context context) {
        super(context);
        init();
    }

    public void init() {
        try {
            Typeface typeface = FontManager.Companion.getNormalTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            } else {
                getPaint().setFakeBoldText(false);
                setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                getPaint().setStrokeWidth(0.25f);
                getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIncludeFontPadding(true);
    }

    public HxTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HxTextViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
