/*
 * Screen opened from outside the app with a data URI. It chooses a layout by server brand, reads
 * an exit flag from the URI, and on every resume runs startup tasks and makes sure the agreement
 * has been accepted. It then waits one second, passes the URI's tid, pid and cid query values to
 * the second-screen launcher, starts auth and finishes. If the agreement was never accepted, the
 * dialog comes first; otherwise startPList runs first and either shows the dialog again when the
 * update flag is set or schedules the launch. Declining the dialog finishes the activity.
 */
package com.hx.tv.screen.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.tv.AuthState;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.R;
import com.hx.tv.common.dialog.AgreementAboutDialog;
import com.hx.tv.common.task.TaskDoStart;
import com.hx.tv.common.util.GLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 从外部调起的界面
 */
@NBSInstrumented
public class OutsideStartActivity extends AppCompatActivity {

    /**
     * Created lazily once, so the isFromSetting value and action from the first call are kept for
     * every later show.
     */
    private AgreementAboutDialog agreementDialog;
    /**
     * True only when the URI's exit query value is exactly "1".
     */
    private boolean exitFlag = false;
    /**
     * Makes sure the menu screen is opened at most once from onBackPressed.
     */
    private volatile boolean mainStarted = false;
    /**
     * Null when the intent carries no data; handleLaunchUri then only finishes.
     */
    private Uri mUri = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If the brand matches neither value, no content view is set.
        if (AppSettings.getInstance().getServerBrand().equals("BESTV")){
            setContentView(R.layout.activity_bestv);
        }else if (AppSettings.getInstance().getServerBrand().equals("CIBN")){
            setContentView(R.layout.activity_cibn);
        }
        if (getIntent() != null) {
            this.mUri = getIntent().getData();
            if (mUri != null){
                // getQueryParameter throws for a non-hierarchical URI. The exception is caught and
                // exitFlag stays false.
                try {
                    exitFlag = "1".equals(mUri.getQueryParameter("exit"));
                }catch (Exception e){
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
        // Runs on every resume, not just the first one.
        TaskDoStart.Companion.startTask(this);
        if(!AppSettings.getInstance().isAgreementAbout()){
           // First acceptance: the dialog's accept handler runs this action (record the agreement,
           // then startPList, which clears the update flag) and then calls scheduleLaunch.
           showAgreementDialog(false,()->{
               AppSettings.getInstance().setAgreementAbout(true);
               TaskDoStart.Companion.startPList(this,() -> {
                   AppSettings.getInstance().setNeedUpdateAbout(false);
                   return null;
               });
               return null;
           });
        }else {
            // Agreement already accepted: startPList runs first, and its callback decides between
            // showing the update dialog and launching right away.
            TaskDoStart.Companion.startPList(this, () -> {
                if (AppSettings.getInstance().isNeedUpdateAbout()) {
                    showAgreementDialog(true,()->{
                        AppSettings.getInstance().setNeedUpdateAbout(false);
                        return null;
                    });
                } else {
                    scheduleLaunch();
                }
                return null;
            });
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        GLog.infoDetail("onBackPressed");
        // A null main activity means the app's main screen is not running, so going back would
        // leave nothing behind.
        if (((BaseApplication) getApplication()).getMainActivity() == null) {

            if (!mainStarted && !exitFlag) {
                GLog.infoDetail("start MainActivity with MENU_PLAYROOM.");
                mainStarted = true;
                LaunchRouter.openMenuActivity(this, "playroom");
            }
        }
        // The default back handling runs whether or not the menu screen was opened.
        super.onBackPressed();
    }

    /**
     * Returns null in place of Unit, as Kotlin's Function0 type requires a return value.
     */
    private Unit finishActivity() {
        // 不同意免责条款
        finish();
        return null;
    }

    private void showAgreementDialog(Boolean isFromSetting, Function0<Unit> action) {
        if (agreementDialog == null) {
            agreementDialog = new AgreementAboutDialog(this,isFromSetting ,
                    this::finishActivity, () -> {
                        // 同意免责条款
                        action.invoke();
                        scheduleLaunch();
                        return null;
                    });
        }
        // Stops a second show when onResume runs again while the dialog is still up.
        if (!agreementDialog.isShowing()) {
            agreementDialog.show();
        }
    }

    private void scheduleLaunch() {
        // The launch runs one second later through BackgroundRunner instead of directly.
        BackgroundRunner.postDelayed(this::handleLaunchUri, 1000L);
    }

    /**
     * A query value missing from the URI is passed on as null, and the fourth argument is always
     * empty. Any exception in routing or auth still ends with finish.
     */
    private void handleLaunchUri() {
        if (mUri == null) {
            finish();
            return;
        }
        try {
            LaunchRouter.openSecondScreen(
                    this.mUri.getQueryParameter("tid"),
                    this.mUri.getQueryParameter("pid"),
                    this.mUri.getQueryParameter("cid"),
                    "",
                    exitFlag
            );
            AuthState.AuthHelper.startAuth(OutsideStartActivity.this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * This and the lifecycle overrides below only wrap the platform callback in instrumentation
     * hooks and keep the default behaviour.
     */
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

}
