/*
 * Shows a brand-specific start screen, then either asks the user to accept the agreement or runs
 * the start-up task and opens the main screen. Start-up begins on the first resume. If the
 * agreement was never accepted, a dialog is shown. Otherwise TaskDoStart.startPList runs, and its
 * callback may show the dialog again in settings mode before opening the main screen. The main
 * screen opens at least three seconds after that first resume. While this screen is up it stays
 * full screen, keeps the display on and swallows every key event sent to its window.
 */
package com.hx.tv.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.broadcast.HomeKeyEventBroadCastReceiver;
import com.hx.tv.common.dialog.AgreementAboutDialog;
import com.hx.tv.common.task.TaskDoStart;
import com.hx.tv.common.ui.view.GrayFrameLayout;
import com.hx.tv.my.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@NBSInstrumented
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Set by the first pause and never cleared, so onResume starts the start-up work at most once
     * for each instance.
     */
    private boolean paused = false;
    private final HomeKeyEventBroadCastReceiver homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
    /**
     * Built on first use and then reused, so its exit and agree callbacks stay bound to the
     * arguments of the first showAgreementDialog call.
     */
    private AgreementAboutDialog agreementDialog;

    /**
     * Only the BESTV and CIBN server brands set a content view; any other brand leaves the window
     * empty.
     */
    private void initLayout() {
        if (AppSettings.getInstance().getServerBrand().equals("BESTV")) {
            setContentView(R.layout.activity_bestv);
        } else if (AppSettings.getInstance().getServerBrand().equals("CIBN")) {
            setContentView(R.layout.activity_cibn);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // From API 34 the receiver is registered with an explicit export flag; earlier releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        try {
            // In black mode the root content FrameLayout is swapped for a GrayFrameLayout, which
            // wraps the whole screen content; every other view inflates normally.
            if ("FrameLayout".equals(name) && UserAccountManager.getInstance().isBlackMode()) {

                for (int index = 0; index < attrs.getAttributeCount(); index++) {
                    String attributeName = attrs.getAttributeName(index);
                    String attributeValue = attrs.getAttributeValue(index);

                    if ("id".equals(attributeName)) {
                        // A compiled layout gives the id attribute as "@" followed by the decimal
                        // resource id, so the first character is dropped before parsing; a value
                        // in any other form throws, is logged, and falls back to default
                        // inflation.
                        int id = Integer.parseInt(attributeValue.substring(1));
                        if ("android:id/content".equals(getResources().getResourceName(id))) {
                            return new GrayFrameLayout(context, attrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A failed unregister is logged instead of thrown, so teardown still completes.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start-up work begun on the first resume keeps running across a pause, so it is not
        // started again.
        if (paused) {
            return;
        }
        // The three-second minimum before the main screen opens is measured from this moment,
        // including any time the dialog stays open.
        long start = System.currentTimeMillis();
        if (!AppSettings.getInstance().isAgreementAbout()) {
            // Accepting runs onAgreed and then the timed open of the main screen; declining
            // finishes the activity.
            showAgreementDialog(false, () -> onAgreed(), start);
        } else {
            TaskDoStart.Companion.startPList(this, () -> {
                // In this callback, a pending agreement update shows the dialog in settings mode,
                // and accepting it clears the flag before the timed open; with no update pending,
                // the main screen opens directly.
                if (AppSettings.getInstance().isNeedUpdateAbout()) {
                    showAgreementDialog(true, () -> {
                        AppSettings.getInstance().setNeedUpdateAbout(false);
                        return null;
                    }, start);
                } else {
                    delayThenOpenMain(start);
                }
                return null;
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseApplication) getApplication()).doOnStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseApplication) getApplication()).doOnStop();
    }

    /**
     * Saves the acceptance and starts the start-up task without waiting for it; the task's
     * callback only clears the update flag, because runThenDelay has already started the
     * main-screen timer.
     */
    private Unit onAgreed() {
        AppSettings.getInstance().setAgreementAbout(true);
        TaskDoStart.Companion.startPList(this, () -> {
            AppSettings.getInstance().setNeedUpdateAbout(false);
            return null;
        });
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes each key event before it reaches the views or onKeyDown; the
        // agreement dialog has its own window and still gets keys.
        return true;
    }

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

    private void delayThenOpenMain(long start) {
        long elapsed = System.currentTimeMillis() - start;
        // The delay tops up the time since start to 3000 ms. For example, if start is 1000 and now
        // is 2200, the delay is 4000 − 2200 = 1800. The clock is read twice, so the result is
        // clamped to 0..3000 in case time passes or the clock shifts between the reads.
        long delay = elapsed < 3000 ? (start + 3000 - System.currentTimeMillis()) : 0;
        if (delay < 0) {
            delay = 0;
        }
        if (delay > 3000) {
            delay = 3000;
        }
        BackgroundRunner.postDelayed(() -> openMainActivity(), delay);
    }

    private void openMainActivity() {
        MainActivity.Companion.start(this);
        // Finishing this activity keeps Back on the main screen from returning here.
        this.finish();
    }

    private void showAgreementDialog(Boolean isSettings, Function0<Unit> onAgreed, long start) {
        if (agreementDialog == null) {
            agreementDialog = new AgreementAboutDialog(this, isSettings,
                    () -> exitApp(),
                    () -> runThenDelay(onAgreed, start));
        }
        // Guards against showing the same dialog twice when resume or the start-up callback calls
        // this again.
        if (agreementDialog.isShowing()) {
            return;
        }
        agreementDialog.show();
    }

    private Unit runThenDelay(Function0<Unit> onAgreed, long start) {
        // The agree callback runs before the timer is posted, so settings it writes are saved
        // before the main screen can open.
        onAgreed.invoke();
        delayThenOpenMain(start);
        return null;
    }

    private Unit exitApp() {
        // Declining the agreement finishes only this activity.
        finish();
        return null;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
