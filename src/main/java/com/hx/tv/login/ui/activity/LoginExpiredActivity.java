/*
 * Hosts the login-expired prompt as a transparent single-pane activity that can be opened by the
 * /login/expired route, with ExpiredLoginFragment as its content. Every lifecycle, touch and key
 * override reports to NBS instrumentation and then defers to the superclass. The back key is
 * swallowed, so this screen is not dismissed by pressing back.
 */
package com.hx.tv.login.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.hx.tv.login.ui.fragment.ExpiredLoginFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 登录过期界面
 *
 */
@Route(path = "/login/expired")
@NBSInstrumented
public class LoginExpiredActivity extends GarlatiaSinglePaneTransparentActivity {

    @Override
    public AimeeFragment createFragment() {
        // Each call builds a new fragment, and the activity keeps no reference to it.
        return new ExpiredLoginFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The body is empty and super is never called, so the default back handling never runs and the
     * expired-login prompt cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The begin and end calls wrap super.onCreate so the recorded span covers the base class
        // setup. onRestart, onResume and onStart below repeat this begin, super, end order.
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
