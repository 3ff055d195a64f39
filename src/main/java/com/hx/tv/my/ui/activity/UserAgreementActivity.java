/*
 * Shows the user agreement in a dark single-pane activity on the /my/activity/user_agreement
 * route, with AgreementFragment as its only content. Every other override reports lifecycle, touch
 * or key events to NBS instrumentation and then calls the superclass, so behaviour beyond the
 * fragment choice is inherited.
 */
package com.hx.tv.my.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneDarkActivity;
import com.hx.tv.my.ui.fragment.AgreementFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Navigation by this path reaches this class. AgreementActivity uses a different path and shows
 * HelpFragment instead of AgreementFragment.
 */
@Route(path = "/my/activity/user_agreement")
@NBSInstrumented
/**
 * 用户协议<br/>
 */
public class UserAgreementActivity extends GarlatiaSinglePaneDarkActivity {

    @Override
    public AimeeFragment createFragment() {
        // Each call creates a new AgreementFragment, and nothing is reused between calls.
        return new AgreementFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture report comes first, then normal dispatch, whose result decides whether the
        // event counts as handled.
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
        // Stop is reported once, before super.onStop, with no matching end call as the other
        // callbacks have.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
