/*
 * Abstract FrameLayout base for a page status overlay. Subclasses decide how the loading, empty
 * and numbered status states are shown and how an error-click callback is registered, while hiding
 * is shared. The four constructors only forward to FrameLayout.
 */
package com.github.norderel.android.aimee.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ViewUtils;

public abstract class AimeePageStatusView extends FrameLayout {
    public AimeePageStatusView(@NonNull Context context) {
        super(context);
    }

    public abstract void showLoading();

    public abstract void setStatus(int status);

    public void hide() {
        ViewUtils.setVisibility(View.GONE, this);
    }

    public abstract void showEmpty();

    public interface OnErrorClickListener {
        void onErrorClick();
    }

    public abstract void setOnErrorClickListener(OnErrorClickListener listener);


    public AimeePageStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AimeePageStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, so this overload must not
     * be reached on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AimeePageStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
