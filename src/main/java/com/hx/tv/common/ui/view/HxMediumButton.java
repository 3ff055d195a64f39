/*
 * Gives the button the app's medium typeface, taken from FontManager when the view is built. Each
 * constructor calls init after super, so the font goes onto a fully set-up view. Without that
 * typeface, a faked bold stroke stands in for it.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.hx.tv.common.model.FontManager;

/**
 * A button in the medium typeface, set up as HxTextViewMedium sets up its text.
 */
public class HxMediumButton extends AppCompatButton {
    public HxMediumButton(Context context) {
        super(context);
        init();
    }

    public HxMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HxMediumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Typeface typeface = FontManager.Companion.getMediumTypeface();
        // The fallback turns on fake bold and ORs in anti-aliasing, which keeps the paint flags
        // already set.
        if (typeface != null) {
            setTypeface(typeface);
        } else {
            getPaint().setFakeBoldText(true);
            setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
