/*
 * Shows the help screen in a dark single-pane activity on the /my/activity/help route, with
 * HelpFragment2 as its content. Lifecycle, touch and key overrides only report to NBS
 * instrumentation and then call the superclass, so every other behaviour comes from the base
 * class.
 */
package com.hx.tv.my.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneDarkActivity;
import com.hx.tv.my.ui.fragment.HelpFragment2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 帮助界面
 *
 */
@Route(path = "/my/activity/help")
@NBSInstrumented
public class HelpActivity extends GarlatiaSinglePaneDarkActivity {

    @Override
    public AimeeFragment createFragment() {
        // This screen uses HelpFragment2, not the HelpFragment hosted by AgreementActivity, and a
        // new instance is returned on each call.
        return new HelpFragment2();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is reported before dispatch, and the superclass return value is passed back
        // unchanged.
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
        // The begin and end calls wrap super.onRestart so the timing covers the superclass restart
        // work.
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
