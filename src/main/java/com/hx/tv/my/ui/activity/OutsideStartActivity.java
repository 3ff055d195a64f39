/*
 * Entry screen opened from outside through a URI. onCreate picks a layout by server brand and
 * reads the exit, source and fm query parameters. Each resume starts TaskDoStart. A user who has
 * never agreed sees the agreement dialog. Otherwise startPList runs, and its callback either shows
 * the dialog again for an updated agreement or moves on. Accepting the dialog runs the stored
 * callback and then, one second later, opens the history record screen, starts auth and finishes.
 * While logged in, the first back press only shows a warning toast. onBackPressed may open the
 * playroom menu before closing.
 */
package com.hx.tv.my.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.R;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.dialog.AgreementAboutDialog;
import com.hx.tv.common.task.TaskDoStart;
import com.hx.tv.common.util.GLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;

import app.tv.AuthState;

import app.toast.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@NBSInstrumented
public class OutsideStartActivity extends AppCompatActivity {

    private AgreementAboutDialog agreementDialog;
    private boolean exitRequested = false;
    private String source = "";
    private String from = "";
    private long lastExitTime;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A brand other than BESTV or CIBN leaves the window without a content view.
        if (AppSettings.getInstance().getServerBrand().equals("BESTV")){
            setContentView(R.layout.activity_bestv);
        } else if (AppSettings.getInstance().getServerBrand().equals("CIBN")){
            setContentView(R.layout.activity_cibn);
        }

        if (getIntent() != null){
            Uri uri = getIntent().getData();
            if (uri != null) {
                // Uri.getQueryParameter throws on a non-hierarchical URI. If the first read fails,
                // all three fields keep their defaults.
                try {
                    // Only the exact value "1" requests exit. source and from become null when
                    // their parameters are absent.
                    exitRequested = "1".equals(uri.getQueryParameter("exit"));
                    source = uri.getQueryParameter("source");
                    from = uri.getQueryParameter("fm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Runs on every resume, before either agreement branch.
        TaskDoStart.Companion.startTask(this);
        if (!AppSettings.getInstance().isAgreementAbout()) {
            // First launch: accepting leads to onFirstLaunchAccepted and then finishDelayed.
            showAgreementDialog(false, this::onFirstLaunchAccepted);
        } else {
            // checkAgreementAndProceed is handed over as the callback, so it runs when startPList
            // invokes it.
            TaskDoStart.Companion.startPList(this, this::checkAgreementAndProceed);
        }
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


    /**
     * An updated agreement reopens the dialog in its isExp form; with no update pending, the
     * screen moves straight to the delayed history launch.
     */
    private Unit checkAgreementAndProceed() {
        if (AppSettings.getInstance().isNeedUpdateAbout()) {
            showAgreementDialog(true, OutsideStartActivity::resetPrivacyFlagOnAgree);
        } else {
            finishDelayed();
        }
        return null;
    }

    private static Unit resetPrivacyFlagOnAgree() {
        AppSettings.getInstance().setNeedUpdateAbout(false);
        return null;
    }

    /**
     * Trace of a first-launch accept: acceptAgreementThen calls this, which marks agreement and
     * starts the list with resetPrivacyFlag. finishDelayed then follows, and one second later
     * openHistoryAndFinish runs.
     */
    private Unit onFirstLaunchAccepted() {
        AppSettings.getInstance().setAgreementAbout(true);
        TaskDoStart.Companion.startPList(this, OutsideStartActivity::resetPrivacyFlag);
        return null;
    }

    private static Unit resetPrivacyFlag() {
        AppSettings.getInstance().setNeedUpdateAbout(false);
        return null;
    }

    /**
     * Every accepted dialog passes through here, so the supplied action always runs before the
     * delayed history launch is scheduled.
     */
    private Unit acceptAgreementThen(Function0<Unit> action) {
        action.invoke();
        finishDelayed();
        return null;
    }

    /**
     * Given to the dialog as its other callback; it finishes the activity without scheduling the
     * history screen.
     */
    private Unit exitActivity() {
        finish();
        return null;
    }

    /**
     * The dialog is built once and cached, so the isExp and onAgree of the first call stay bound.
     * Later calls only show that same dialog again.
     */
    private void showAgreementDialog(Boolean isExp, Function0<Unit> onAgree) {
        if (agreementDialog == null) {
            agreementDialog = new AgreementAboutDialog(
                    this,
                    isExp,
                    this::exitActivity,
                    () -> acceptAgreementThen(onAgree)
            );
        }
        // Keeps a repeated onResume from calling show on a dialog already on screen.
        if (!agreementDialog.isShowing()) {
            agreementDialog.show();
        }
    }

    /**
     * Set once in onBackPressed, so the playroom menu opens at most once per activity instance.
     */
    private volatile boolean playroomLaunched = false;

    /**
     * Waits 1000 ms through BackgroundRunner before opening the history screen and finishing.
     */
    private void finishDelayed() {
        com.github.norderel.android.aimee.util.BackgroundRunner.postDelayed(
                this::openHistoryAndFinish, 1000L
        );
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 如果已登录，判断两次按键的间隔
            if (UserAccountManager.getInstance().isLoggedIn()) {
                // lastExitTime 0 means there was no earlier press. Example: with presses at t and
                // t+3000 ms, the second is passed on to super. A press at t+6000 ms
                // shows the toast again and restarts the window. Only ACTION_DOWN of back is
                // handled here, and ACTION_UP always reaches super.
                if (lastExitTime != 0 && (System.currentTimeMillis() - lastExitTime) <= 5000L) {
                    return super.dispatchKeyEvent(event);
                } else {
                    // 第一次点击或超时，弹出 Toast
                    lastExitTime = System.currentTimeMillis();
                    ToastUtils.makeLongToast("温馨提示：如果您在购买中，请勿退出该页面");
                    return true; // 消费掉事件，防止关闭 Activity
                }
            }
        }
        // Other keys, non-down actions, and back while logged out reach super unchanged.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        GLog.infoDetail("onBackPressed");
        // MainActivity 尚未创建时，退出前打开 playroom 菜单。
        if (((BaseApplication) getApplication()).getMainActivity() == null && !playroomLaunched && !exitRequested) {
            GLog.infoDetail("start MainActivity with MENU_PLAYROOM.");
            // Set before the launch, so a second back press cannot open the menu again.
            playroomLaunched = true;
            LaunchRouter.openMenuActivity(this, "playroom");
        }
        // Super runs whether or not the menu was opened.
        super.onBackPressed();
    }

    /**
     * Order matters: the record screen opens and auth starts with this activity as context before
     * it finishes.
     */
    private void openHistoryAndFinish() {
        LaunchRouter.openRecordActivity(this, "history");
        AuthState.AuthHelper.startAuth(this);
        finish();
    }
}
