package com.hx.tv.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView with the standard constructors, so XML inflation works as for any ImageView.
 */
public class HxImageView extends ImageView {
    public HxImageView(Context context) {
        super(context);
    }

    public HxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
