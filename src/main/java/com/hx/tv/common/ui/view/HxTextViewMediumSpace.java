/*
 * Shows text with extra gaps: a no-break space goes between two adjacent characters unless both
 * are ASCII letters, and it is narrowed horizontally by a factor of (spacing + 1) / 10. getText
 * returns the text as it was set, while the view displays the spaced version. Each call to setText
 * or setSpacing rebuilds the display text.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

public class HxTextViewMediumSpace extends HxTextViewMedium {

    public class SpacingDefaults {
        public static final float defaultSpacing = 0;
    }

    ;

    private CharSequence text;
    private float spacing = SpacingDefaults.defaultSpacing;

    private void reapplySpacing() {
        if (text == null) return;

        StringBuilder newTextBuilder = new StringBuilder();
        boolean[] spaceAt = new boolean[text.length() * 2];
        for (int i = 0; i < text.length(); i++) {
            newTextBuilder.append(text.charAt(i));
            if (i + 1 < text.length() && (!isLetters("" + text.charAt(i)) || !isLetters("" + text.charAt(i + 1)))) {
                spaceAt[newTextBuilder.length()] = true;
                newTextBuilder.append("\u00A0"); // add no break space character
            }
        }

        final SpannableString newText = new SpannableString(newTextBuilder.toString());
        if (newTextBuilder.toString().length() <= 1) {
            // do not apply
        } else {
            for (int i = 1; i < newTextBuilder.toString().length(); i++)
                if (spaceAt[i])
                    newText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        super.setText(newText, BufferType.SPANNABLE);
    }

    /**
     * True for the empty string and for text made only of ASCII letters, so accented or CJK
     * characters count as non-letters.
     */
    public boolean isLetters(String name) {
        return name.matches("^[a-zA-Z]*");
    }

    public float getSpacing() {
        return spacing;
    }

    @Override
    public CharSequence getText() {
        return text;
    }


    public void setSpacing(float spacing) {
        this.spacing = spacing;
        reapplySpacing();
    }

    /**
     * Stores the unspaced text for getText, then shows the spaced copy. The buffer type passed in
     * is ignored and SPANNABLE is always used.
     */
    @Override
    public void setText(CharSequence newText, BufferType type) {
        this.text = newText;
        reapplySpacing();
    }

    public HxTextViewMediumSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HxTextViewMediumSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxTextViewMediumSpace(Context context) {
        super(context);
    }

}
