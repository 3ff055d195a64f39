/*
 * Shows the settings page as a single-pane screen with a top bar, hosting the SettingFragment that
 * createFragment builds. It subscribes to UpdateState events on the main thread but ignores them
 * unless the activity is resumed, which paused2 tracks. A non-forced update with info opens an
 * upgrade dialog, without stacking a second one. Each handled event is then passed to the fragment
 * through BackgroundRunner.
 */
package com.hx.tv.my.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.norderel.android.aimee.app.AimeeFragment;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.dialog.UpgradeDialog;
import com.hx.tv.common.ui.activity.GarlatiaBaseActivity;
import com.hx.tv.common.ui.activity.GarlatiaSinglePaneTopBarActivity;
import com.hx.tv.my.ui.fragment.SettingFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.info.UpdateState;

@NBSInstrumented
@Route(path = "/my/activity/setting")
public class SettingActivity extends GarlatiaSinglePaneTopBarActivity {
    /**
     * Starts true so events arriving before the first onResume are dropped; onPause sets it back.
     */
    private boolean paused2 = true;
    private Dialog upgradeDialog = null;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // Switches the shared top bar to its "my" menu entry.
        getGarlatiaTopBar().postSwitchMenu("my");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused2 = true;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        paused2 = false;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpgradeEvent(final UpdateState state) {
        if (paused2) return;
        // The shared static upgradeInfo is filled only if still null, so the first handled event's
        // info wins.
        if (GarlatiaBaseActivity.upgradeInfo == null) {
            GarlatiaBaseActivity.upgradeInfo = state.getUpdateInfo();
        }
        if (!state.isForced() && state.getUpdateInfo() != null) {
            // A new dialog is built only when none exists or the last one is no longer showing.
            if (upgradeDialog == null || !upgradeDialog.isShowing()) {
                upgradeDialog = new UpgradeDialog(SettingActivity.this, state.getUpdateInfo());
                upgradeDialog.show();
            }
        }
        // The fragment is updated for every handled event, including forced ones and ones whose
        // update info is null.
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                applyUpgrade(state);
            }
        });
    }

    private void applyUpgrade(UpdateState state) {
        // The cast holds because createFragment supplies the fragment and always returns a
        // SettingFragment.
        SettingFragment str = ((SettingFragment) this.fragment);
        str.showUpdateState(state.getUpdateInfo());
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

    @Override
    public AimeeFragment createFragment() {
        return new SettingFragment();
    }
}
