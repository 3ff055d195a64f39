/*
 * Builds a RelativeLayout that, once inflated from XML, rescales itself through the AutoSizeScaler
 * singleton. Any scaling error is logged and not thrown, and a layout created in code is not
 * scaled by this path, since onFinishInflate runs only after XML inflation.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.home.topbar.AutoSizeScaler;

import com.github.norderel.android.logger.Logger;

public class HxRelativeLayout extends RelativeLayout {

    public HxRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HxRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxRelativeLayout(Context context) {
        super(context);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        try {
            AutoSizeScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            Logger.exception(e, e.getMessage());
        }

    }

}
