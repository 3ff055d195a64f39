/*
 * Hosts a BindPhoneFragment in a single-pane activity and closes it once an account login has been
 * followed by an account update. launch packs the caller's string under "bup" and starts the
 * activity for a result from the given fragment. The fragment instance is built in onCreate before
 * the superclass runs, and createFragment hands out that same instance. Back presses are offered
 * to the fragment first, and the lifecycle overrides wrap each superclass call in instrumentation
 * begin/end hooks.
 */
package com.hx.tv.login.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import account.AccountLoginEvent;
import account.AccountUpdateEvent;

import androidx.annotation.Nullable;

import app.tv.TvUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneDarkActivity;
import com.hx.tv.login.ui.fragment.BindPhoneFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
@Route(path = "/login/bindphone")
public class BindPhoneActivity extends GarlatiaSinglePaneDarkActivity {

    /**
     * Set by the login event and read by the update event, so an update finishes the activity only
     * if a login event arrived earlier.
     */
    private boolean loginFinished = false;
    private BindPhoneFragment bindFragment;

    /**
     * Request code 1000 is what the calling fragment receives back with the result; the context
     * argument takes no part in the launch.
     */
    public static void launch(Context context, String bup, Fragment fragment) {
        Bundle data = new Bundle();
        data.putString("bup", bup);
        TvUtils.startActivityForResult(fragment, BindPhoneActivity.class, data, 1000);
    }

    @Override
    public AimeeFragment createFragment() {
        return bindFragment;
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event, unlike the update
     * handler below, which runs on the main thread.
     */
    @Subscribe
    public void onAimeeAccountLoginEvent(AccountLoginEvent e) {
        loginFinished = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountUpdateFinishEvent(AccountUpdateEvent e) {
        // An update that arrives without a prior login, for example a profile refresh on entry,
        // leaves the screen open.
        if (loginFinished) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the press, so the activity stays open; on
        // false the normal back handling runs.
        if (bindFragment.onBackToPhone()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        // Assigned before super.onCreate, so createFragment returns this instance rather than null
        // if it is called during the base class's creation; a new fragment is built on every
        // creation, including recreation.
        bindFragment = new BindPhoneFragment();
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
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
