/*
 * Builds a TextView that every constructor sets up with the number typeface from FontManager, with
 * no fallback if that typeface is null. The log line prints true when the typeface is missing.
 * Font padding is turned off so the digits sit tight within their bounds, and this also happens
 * when loading the font fails.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hx.tv.common.model.FontManager;
import com.hx.tv.common.util.GLog;

public class HxTextViewNumber extends AppCompatTextView {

    public HxTextViewNumber(Context context) {
        super(context);
        initTypeface(context);
    }


    public void initTypeface(Context context) {
        try {
            Typeface typeface = FontManager.Companion.getNumberTypeface();
            GLog.infoDetail("typeface:" + (typeface == null));
            if (typeface != null) {
                setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIncludeFontPadding(false);
    }


    public HxTextViewNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }
    public HxTextViewNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context);
    }
}
