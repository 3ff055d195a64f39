/*
 * Plain View subclass that passes each of its three constructors to View and adds no behavior.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HxView extends View {
    public HxView(Context context) {
        super(context);
    }

    public HxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
