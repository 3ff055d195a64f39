/*
 * Routed screen that hosts a BesTvCodeFragment inside a single-pane dark activity. Each lifecycle
 * override brackets the super call with NBS instrumentation, so the recorded timing spans the
 * framework work. Touch and key events are reported to the instrumentation before normal dispatch,
 * and their results are left as super returns them.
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

import fragments.BesTvCodeFragment;

@NBSInstrumented
@Route(path = "/my/activity/bestv_code")
public class BesTvCodeActivity extends GarlatiaSinglePaneDarkActivity {
    @Override
    public AimeeFragment createFragment() {
        // Returns a fresh BesTvCodeFragment on each call.
        return new BesTvCodeFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Begin comes before super and end after it, so the recorded span covers all of
        // super.onCreate.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is a single report made before super.onStop, not a begin/end pair.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key code is recorded. Super's return value is passed back unchanged, so the
        // instrumentation never consumes a key.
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
}
