/*
 * Entry screen that, on each resume, starts the common start task and then either shows the
 * agreement dialog or moves on to LaunchRouter.launchPayWithThirdFrom. If the agreement was never
 * accepted, onResume shows the dialog in first-run mode with startPlayroomTask as its post task.
 * Otherwise startPList runs and calls back checkAgreementThenStart, which either reshows the
 * dialog or schedules the hand-off. Accepting the dialog runs its post task and then the hand-off
 * 1000 ms later, while refusing finishes the screen. Back handling is split: dispatchKeyEvent
 * warns logged-in users, and onBackPressed may open the "playroom" menu before finishing.
 */
package com.hx.tv.pay.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.tv.AuthState;
import androidx.annotation.NonNull;
import app.toast.ToastUtils;
import com.github.norderel.android.aimee.util.BackgroundRunner;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@NBSInstrumented
public class OutsideStartActivity extends AppCompatActivity {

    /**
     * Set only from an "exit=1" query parameter in onCreate; when true, onBackPressed does not
     * open the playroom menu.
     */
    private boolean exitFromUri = false;
    private AgreementAboutDialog agreementDialog;
    /**
     * Guards onBackPressed so the playroom menu is opened at most once per instance.
     */
    private volatile boolean playroomStarted = false;
    private long lastBackPressTime;

    /**
     * Completion callback handed to startPList by startPlayroomTask; it clears the need-update
     * flag that checkAgreementThenStart reads.
     */
    private static Unit resetPayingFlagStatic() {
        AppSettings.getInstance().setNeedUpdateAbout(false);
        return null;
    }

    /**
     * Post task for the first-run dialog: stores agreement acceptance before startPList runs, so
     * later resumes skip the first-run dialog.
     */
    private Unit startPlayroomTask() {
        AppSettings.getInstance().setAgreementAbout(true);
        TaskDoStart.Companion.startPList(this, OutsideStartActivity::resetPayingFlagStatic);
        return null;
    }

    private static Unit resetAgreementStatic() {
        AppSettings.getInstance().setNeedUpdateAbout(false);
        return null;
    }

    /**
     * Completion callback of startPList in onResume: if an agreement update is pending, the dialog
     * is shown in settings mode; otherwise the hand-off is scheduled.
     */
    private Unit checkAgreementThenStart() {
        if (AppSettings.getInstance().isNeedUpdateAbout()) {
            showAgreementDialog(true, OutsideStartActivity::resetAgreementStatic);
        } else {
            postEnterMainDelayed();
        }
        return null;
    }

    private Unit finishActivity() {
        finish();
        return null;
    }

    /**
     * The post task runs before the delayed hand-off is scheduled, so its flag changes are stored
     * when enterMainPage later fires 1000 ms on.
     */
    private Unit acceptAgreement(Function0 postTask) {
        postTask.invoke();
        postEnterMainDelayed();
        return null;
    }

    /**
     * Finishing right after the launch and the auth start takes this entry screen off the back
     * stack.
     */
    private void enterMainPage() {
        LaunchRouter.launchPayWithThirdFrom(
                this, 99, 4
        );
        AuthState.AuthHelper.startAuth(this);

        this.finish();
    }

    /**
     * The dialog is built once and cached, so the fromSettingPage value and post task of the first
     * call stay in use on later calls.
     */
    private void showAgreementDialog(Boolean fromSettingPage, Function0<Unit> postTask) {
        if (agreementDialog == null) {
            agreementDialog = new AgreementAboutDialog(this, fromSettingPage.booleanValue(), this::finishActivity, () -> {
                return acceptAgreement(postTask);
            });
        }
        // onResume can run several times while the dialog is up; the isShowing check keeps show
        // from being called again.
        if (!agreementDialog.isShowing()) {
            agreementDialog.show();
        }
    }

    private void postEnterMainDelayed() {
        BackgroundRunner.runDelayed(this::enterMainPage, 1000L);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For a logged-in user, the first back press shows a warning and is consumed. A second
        // press within 5000 ms goes to super like key-ups, other keys and logged-out users.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (UserAccountManager.getInstance().isLoggedIn()) {
                // Time runs from the last warned press, e.g. presses at 0 ms and 3000 ms let the
                // second one through, but presses at 0 ms and 6000 ms both warn.
                if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime <= 5000) {
                    return super.dispatchKeyEvent(event);
                }
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.makeLongToast("温馨提示：如果您在购买中，请勿退出该页面");
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        GLog.infoDetail("onBackPressed");
        // The playroom menu opens only when the application holds no main activity, it has not
        // been opened yet, and the URI did not ask for exit.
        if (((BaseApplication) getApplication()).getMainActivity() == null && !playroomStarted && !exitFromUri) {
            GLog.infoDetail("start MainActivity with MENU_PLAYROOM.");
            playroomStarted = true;
            LaunchRouter.openMenuActivity(this, "playroom");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
    	// Every early return below calls activityCreateEndIns first, so each begin call has a
    	// matching end call.
    	NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // 全屏且保持屏幕常亮
        getWindow().setFlags(1152, 1152);

        // Only the "BESTV" and "CIBN" brands set a layout; any other brand leaves the window
        // without content.
        if (AppSettings.getInstance().getServerBrand().equals("BESTV")) {
            setContentView(R.layout.activity_bestv);
        } else if (AppSettings.getInstance().getServerBrand().equals("CIBN")) {
            setContentView(R.layout.activity_cibn);
        }

        if (getIntent() == null) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        Uri uri = getIntent().getData();
        if (uri == null) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        try {
            // Only the exact value "1" sets the flag; a missing or different value leaves it
            // false.
            exitFromUri = "1".equals(uri.getQueryParameter("exit"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Runs on every resume, before the agreement check decides between the dialog and
        // startPList.
        TaskDoStart.Companion.startTask(this);
        if (!AppSettings.getInstance().isAgreementAbout()) {
            // startPList is not reached on this path; accepting the dialog runs it through
            // startPlayroomTask instead.
            showAgreementDialog(false, this::startPlayroomTask);
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }
        TaskDoStart.Companion.startPList(this, this::checkAgreementThenStart);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		NBSGestureInstrument.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
    // 监控手柄按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode);
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public void onRestart(){
		NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart(){
		NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
	}

    @Override
	public void onStop(){
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
