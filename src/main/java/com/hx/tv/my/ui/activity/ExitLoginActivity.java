/*
 * Hosts the logout confirmation as a transparent single-pane activity with ExitLoginFragment as
 * its content, opened through launch rather than a route. The back key is swallowed. Within this
 * class, the screen is closed only by onCloseExitEvent, which calls finish when a CloseExitEvent
 * is delivered. The remaining overrides wrap superclass callbacks with NBS instrumentation.
 */
package com.hx.tv.my.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.hx.tv.my.ui.fragment.ExitLoginFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.tv.TvUtils;

import org.greenrobot.eventbus.Subscribe;

import update.info.CloseExitEvent;

/**
 * 退出登录界面
 *
 */
@NBSInstrumented
public class ExitLoginActivity extends GarlatiaSinglePaneTransparentActivity {

    /**
     * Starts the activity through TvUtils with no extras, unlike the delete screens' launch
     * helpers, which pass a Bundle.
     */
    public static void launch(Context context) {
        TvUtils.startActivity(context, ExitLoginActivity.class);
    }

    @Override
    public AimeeFragment createFragment() {
        return new ExitLoginFragment();
    }

    /**
     * EventBus subscriber. It is only called while this instance is registered with the bus, and
     * this class does not register itself.
     */
    @Subscribe
    public void onCloseExitEvent(CloseExitEvent event) {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Empty, with no super call, so back does not dismiss the confirmation and onCloseExitEvent is
     * the close path written here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate is bracketed by the begin and end calls, so the measured span covers the
        // base class creation.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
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
