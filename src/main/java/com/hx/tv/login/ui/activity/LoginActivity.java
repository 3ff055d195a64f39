/*
 * Shows a login screen with two tab buttons, WeChat QR and phone, whose fragments share one
 * container and are swapped by hide/show transactions. Focus drives the switching: focusing the
 * phone button shows the phone fragment, focusing the WeChat button shows the QR fragment, and
 * pressing right on the WeChat button jumps back to the view remembered in focusedView.
 * focusedView and the WeChat button's focusability are shared state that the focus handlers, the
 * key handler and the type-2 LoginTypeChangeEvent keep in step. As in the bind screen, an account
 * update finishes the activity only after a login event has been seen.
 */
package com.hx.tv.login.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import account.AccountLoginEvent;
import account.AccountUpdateEvent;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity;
import com.hx.tv.common.util.GLog;
import com.hx.tv.login.R;
import com.hx.tv.login.ui.fragment.PhoneLoginFragment;
import com.hx.tv.login.ui.fragment.WechatQrLoginFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import login.LoginTypeChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
@Route(path = "/login/activity")
public class LoginActivity extends GarlatiaDarkActivity {
    private boolean loginFinished = false;

    private WechatQrLoginFragment wechatFragment;
    private PhoneLoginFragment phoneFragment;

    private Button phoneButton;
    private Button wechatButton;
    /**
     * Last view focused on the phone side. It is set when the phone button gains focus and from
     * the current focus in restoreLoginFocus, and stays null until one of those happens, so a
     * right press on the WeChat button does nothing before then.
     */
    private View focusedView;

    private void onPhoneButtonFocusChanged(View v, boolean hasFocus) {
        updatePhoneButtonFocus(hasFocus);
    }

    private void onWechatButtonFocusChanged(final View v, boolean hasFocus) {
        // Only gaining focus switches tabs here; focus loss is handled by the phone button's
        // handler.
        if (hasFocus) {
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().hide(phoneFragment).show(wechatFragment).commitAllowingStateLoss();
            // The content calls are made as well as the visibility transaction, so each fragment's
            // own content state follows the tab.
            phoneFragment.hideContent();
            wechatFragment.showContent();
        }
    }

    private boolean onWechatButtonKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Centre or Enter refreshes the QR code and consumes the key.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                wechatFragment.postRefreshQr(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The jump happens only when a phone-side view other than the phone button is
                // remembered. If focusedView is the phone button itself, the method returns false
                // and normal focus search moves right instead.
                if (focusedView != null && focusedView.getId() != phoneButton.getId()) {
                    getSupportFragmentManager().beginTransaction().hide(wechatFragment).show(phoneFragment).commitAllowingStateLoss();
                    phoneFragment.showContent();
                    wechatFragment.hideContent();
                    focusedView.requestFocus();
                    // The WeChat button stays unreachable by D-pad until updatePhoneButtonFocus or
                    // restoreLoginFocus makes it focusable again.
                    wechatButton.setFocusable(false);
                    return true;
                }
            }
        }
        return false;
    }

    private void restoreLoginFocus() {
        // The current focus is saved before focus moves to the WeChat button, so a later right
        // press returns to the same view.
        focusedView = getCurrentFocus();
        wechatButton.setFocusable(true);
        phoneButton.setTextColor(Color.parseColor("#FFFFFF"));
        wechatButton.requestFocus();
    }

    private void updatePhoneButtonFocus(boolean hasFocus) {
        if (hasFocus) {
            focusedView = phoneButton;
            phoneButton.setTextColor(Color.parseColor("#FFFFFF"));
            wechatButton.setFocusable(true);
            getSupportFragmentManager().beginTransaction().hide(wechatFragment).show(phoneFragment).commitAllowingStateLoss();
            phoneFragment.showContent();
            wechatFragment.hideContent();
        } else {
            // If focus went to the WeChat button, that button's handler does the switch. If focus
            // went anywhere else, such as into the phone fragment, the WeChat button is made
            // unfocusable and the phone button keeps a distinct text colour.
            if (!wechatButton.hasFocus()) {
                wechatButton.setFocusable(false);
                phoneButton.setTextColor(Color.parseColor("#D0021B"));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Subscribe
    public void onAimeeAccountLoginEvent(AccountLoginEvent e) {
        loginFinished = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountUpdateFinishEvent(AccountUpdateEvent e) {
        if (loginFinished) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered to the phone fragment only while its showing flag is set. Otherwise, or
        // when the fragment returns false, the default back handling runs.
        if (phoneFragment.showing) {
            if (phoneFragment.onBackToPhone()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // A fragment still registered under its tag is reused rather than replaced by a second
        // instance. The tags here must match the ones passed to add below.
        phoneFragment = (PhoneLoginFragment) getSupportFragmentManager().findFragmentByTag("login_phone");
        // On recreation the fragment manager restores the tagged fragments. Each one is removed
        // and then re-added by the transaction below, which is queued after the remove, so every
        // tag maps to one instance.
        if (phoneFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(phoneFragment).commit();
        } else {
            phoneFragment = new PhoneLoginFragment();
        }
        wechatFragment = (WechatQrLoginFragment) getSupportFragmentManager().findFragmentByTag("login_wechat");
        if (wechatFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(wechatFragment).commit();
        } else {
            wechatFragment = new WechatQrLoginFragment();
        }
        // Both fragments go into the same container, with phone hidden and WeChat shown, matching
        // the initial focus on the WeChat button.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_login_phone, phoneFragment, "login_phone").hide(phoneFragment)
                .add(R.id.fragment_login_phone, wechatFragment, "login_wechat").show(wechatFragment).commitAllowingStateLoss();
        phoneFragment.hideContent();
        wechatFragment.showContent();

        phoneButton = (Button) findViewById(R.id.login_phone_button);
        phoneButton.setOnFocusChangeListener((v, hasFocus) -> onPhoneButtonFocusChanged(v, hasFocus));

        wechatButton = (Button) findViewById(R.id.login_wechat_button);
        wechatButton.setOnFocusChangeListener((v, hasFocus) -> onWechatButtonFocusChanged(v, hasFocus));

        // The listeners are installed before requestFocus, so the initial focus reaches
        // onWechatButtonFocusChanged.
        wechatButton.setOnKeyListener((v, keyCode, event) -> onWechatButtonKey(v, keyCode, event));
        wechatButton.setFocusable(true);
        wechatButton.requestFocus();
        // Reset on every creation so that a login seen by an earlier instance cannot finish this
        // one.
        loginFinished = false;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 登录方式切换事件：类型为 2 时将焦点移回微信登录按钮。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginTypeChangeEvent(LoginTypeChangeEvent e) {
        // Other types are ignored. The handler already runs on the main thread, so runOnUiThread
        // executes the restore at once rather than posting it.
        if (e.getType() == 2) {
            runOnUiThread(() -> restoreLoginFocus());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLog.e("LoginActivity onDestroy..");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch and key events are reported to instrumentation before normal dispatch, and the
        // superclass result is returned unchanged.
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
        // Each lifecycle override brackets the superclass call with begin and end hooks, except
        // onStop, which reports only before it.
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
