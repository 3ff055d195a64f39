/*
 * Transparent single-pane screen that hosts ExitFragment. Back presses are ignored, and a
 * delivered CloseExitEvent finishes the activity. When the account is in black mode, the window's
 * content FrameLayout is replaced during inflation by a GrayFrameLayout. The remaining overrides
 * wrap the standard lifecycle and input callbacks in instrumentation hooks.
 */
package com.hx.tv.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tv.TvUtils;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.hx.tv.common.ui.view.GrayFrameLayout;
import com.hx.tv.ui.fragment.ExitFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.greenrobot.eventbus.Subscribe;

import update.info.CloseExitEvent;

/**
 * 退出用户界面.
 */
@NBSInstrumented
public class ExitActivity extends GarlatiaSinglePaneTransparentActivity {

    /**
     * The empty body swallows back presses, so back cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {
        // Disable back action.
    }

    public static void launch(Context context) {
        TvUtils.startActivity(context, ExitActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onCloseExitEvent(CloseExitEvent closeExitEvent){
        finish();
    }
    @Override
    public AimeeFragment createFragment() {
        return new ExitFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if ("FrameLayout".equals(name) && UserAccountManager.getInstance().isBlackMode()) {
            for (int i = 0, count = attrs.getAttributeCount(); i < count; i++) {
                String attrName = attrs.getAttributeName(i);
                String attrValue = attrs.getAttributeValue(i);
                if ("id".equals(attrName)) {
                    int attrId = Integer.parseInt(attrValue.substring(1));
                    String idVal = getResources().getResourceName(attrId);
                    if ("android:id/content".equals(idVal)) {
                        return new GrayFrameLayout(context, attrs);
                    }
                }
            }
        }
        return super.onCreateView(name, context, attrs);
    }

    /**
     * This and the lifecycle overrides below only add instrumentation hooks around the default
     * behaviour.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
