/*
 * Displays the contact-us screen in a transparent single-pane activity on the
 * /my/activity/contact_us route, with ContactUsFragment as its only content. Lifecycle, touch and
 * key overrides each wrap the superclass call with NBS instrumentation. Back presses use the
 * inherited handling because onBackPressed is not overridden.
 */
package com.hx.tv.my.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTransparentActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import fragments.ContactUsFragment;

/**
 * "联系我们"界面
 *
 */
@Route(path = "/my/activity/contact_us")
@NBSInstrumented
public class ContactUsActivity extends GarlatiaSinglePaneTransparentActivity {

    @Override
    public AimeeFragment createFragment() {
        // A new ContactUsFragment is returned on every call, and the activity caches nothing.
        return new ContactUsFragment();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Begin is recorded before super.onCreate and end after it. Moving either call changes
        // what the measured creation span covers.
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
        // Resume follows the same begin, super, end order as create, restart and start, so the
        // measured span includes the superclass resume work.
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
