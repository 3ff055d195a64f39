/*
 * Shows the about-us screen in a dark single-pane activity registered under the
 * /my/activity/about_us route, with AboutUsFragment as its only content. Each lifecycle, touch and
 * key override reports to NBS instrumentation and then calls the superclass. Apart from the choice
 * of fragment, all behaviour is inherited.
 */
package com.hx.tv.my.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneDarkActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import fragments.AboutUsFragment;

/**
 * Callers navigate by this path string, so renaming it breaks any navigation that still uses the
 * old path.
 */
@Route(path = "/my/activity/about_us")
@NBSInstrumented
public class AboutUsActivity extends GarlatiaSinglePaneDarkActivity {

    @Override
    public AimeeFragment createFragment() {
        return new AboutUsFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture is reported first. The event then goes to the superclass, and its return
        // value decides whether the touch counts as handled.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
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
        // Unlike the begin/end pairs in the other callbacks, stop makes a single report before
        // super.onStop.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
