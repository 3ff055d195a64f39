/*
 * QMUITopBar with a transparent background whose left back button calls onBackPressed on the
 * Activity found behind the view's Context. Each constructor calls init after super, so the
 * background is transparent whatever the layout attributes set.
 */
package com.github.norderel.android.aimee.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class AimeeTopBar extends QMUITopBar {

    private QMUITopBar topBar;

    /**
     * 动态添加左边返回键
     */
    @Override
    public QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton qmuiAlpha = super.addLeftBackImageButton();
        // This replaces the button's click handling from the superclass. A press does nothing when
        // no Activity is found.
        qmuiAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityOf(AimeeTopBar.this);
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        return qmuiAlpha;
    }

    public static Activity activityOf(AimeeTopBar view) {
        return view.getActivity();
    }

    private Activity getActivity() {
        Context context = getContext();
        // A view's Context may be a wrapper around the Activity. Activity is itself a
        // ContextWrapper, so it is caught inside the loop. The walk returns null once it reaches a
        // base context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public AimeeTopBar(Context context) {
        super(context);
        init();
    }

    public AimeeTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AimeeTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        this.setBackgroundColor(Color.TRANSPARENT);
    }
}
