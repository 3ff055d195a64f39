/*
 * Abstract FrameLayout base for list item views: it holds a ValueMap of parameters set by callers,
 * and subclasses override the empty bindData and release hooks.
 */
package com.github.norderel.android.aimee.app.view;

import android.content.Context;
import android.widget.FrameLayout;

import app.util.ValueMap;

public abstract class AimeeItemView<T> extends FrameLayout {
    private ValueMap parameters;
    public AimeeItemView(Context context) {
        super(context);
    }

    public void setParameters(ValueMap parameters) {
        this.parameters = parameters;
    }

    public ValueMap getParameters() {
        return parameters;
    }

    public void bindData(int position, T data){}

    public void release() {

    }
}
