package com.hx.tv.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Plain LinearLayout with the standard constructors, so XML inflation works as for any
 * LinearLayout.
 */
public class HxLinearLayout extends LinearLayout {
    public HxLinearLayout(Context context) {
        super(context);
    }

    public HxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
