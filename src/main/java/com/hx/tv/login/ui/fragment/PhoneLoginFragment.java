/*
 * Runs a phone-number login screen driven by a remote control. Digits typed on an on-screen number
 * keyboard build the phone number. A key press on the get-code button requests an SMS code, and
 * six typed digits submit that code to log in. The phoneMode flag switches the fragment between
 * phone entry and code entry, and onKeyboardKeyClick sends each key to phone or code to match.
 * Code and voice-code requests pass through 3-second throttled subjects into reused BaseBusiness
 * requests, whose replies come back to onResultBusiness and onErrorBusiness keyed by action
 * string. A static handler runs once-per-second resend countdowns from codeRequestTime and
 * phoneticsRequestTime; a nonzero value means that countdown is running.
 */
package com.hx.tv.login.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import androidx.annotation.NonNull;
import app.tv.AppConfig;
import app.toast.ToastUtils;
import app.util.ViewUtils;

import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.login.ThirdAccountBean;
import com.hx.tv.common.model.LoginResponse;
import com.hx.tv.common.util.GLog;
import com.hx.tv.login.R;
import com.hx.tv.login.api.LoginApiClient;
import com.hx.tv.login.ui.view.KeyboardNumberView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import errorui.BaseErrorFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import response.ApiResponse;
import login.LoginTypeChangeEvent;

@NBSInstrumented
public class PhoneLoginFragment extends BaseErrorFragment {

    /**
     * Action keys tag each BaseBusiness request; the result and error callbacks compare against
     * them to pick a branch, so each request must be built with its matching key.
     */
    private static final String ACTION_GET_CODE = "action_get_code";
    private static final String ACTION_CHECK_CODE = "action_check_code";
    private static final String ACTION_PHONETICS_CODE = "action_phonetics_code";
    /**
     * Length of both resend countdowns in seconds, shared by the SMS button and the voice-code
     * button.
     */
    private static final long COUNTDOWN_SECONDS = 60;

    // 用户协议的状态
    private boolean agreed = false;

    /**
     * Digits typed so far; onKeyboardKeyClick caps it at 11 characters, and a length of exactly 11
     * is what the get-code, voice-code and display paths check for.
     */
    public String phone = "";
    /**
     * Entered verification code, capped at 6 characters to match the six code boxes, and reset to
     * empty each time code mode is entered.
     */
    public String code = "";
    /**
     * True while the phone-entry layout is shown; decides whether keyboard input goes to phone or
     * code, and which branch the get-code key takes.
     */
    private boolean phoneMode = true;
    /**
     * Set only after a get-code request succeeds; until then a full six-digit code is displayed
     * but never submitted.
     */
    private boolean codeSent;
    /**
     * Press streams feeding the throttled pipelines built in onLayoutInflated; the emitted strings
     * are ignored and only their timing matters.
     */
    private PublishSubject<String> getCodeSubject = PublishSubject.create();
    private PublishSubject<String> phoneticsSubject = PublishSubject.create();

    /**
     * Filled by the third-party login paths and copied into AppConfig when a check-code request
     * succeeds; customerId is also sent with the phone login request.
     */
    public String customerId = "";
    public String hxUt = "";

    private ViewGroup phoneLayout;
    private ViewGroup codeLayout;
    private ViewGroup phoneticsLayout;

    private Button codeButton;
    private TextView phoneText;
    private TextView phoneErrorText;
    private ImageView phoneOkIcon;
    private ImageView phoneErrorIcon;
    private Button phoneticsCheckButton;
    private TextView[] codeTextViews;
    private TextView codeErrorText;
    private RelativeLayout codeErrorLayout;
    private KeyboardNumberView keyboard;

    // 用户协议布局
    private ViewGroup noticeLayout;
    private View noticeCircle;
    private TextView noticeUserText;
    private TextView noticeHideText;
    /**
     * Start time in milliseconds of the SMS countdown; 0 means no countdown is running, which is
     * the condition the code-mode get-code key needs before it resends.
     */
    private long codeRequestTime;
    /**
     * Start time of the voice-code countdown, set to 0 when it ends or when the voice request
     * fails.
     */
    private long phoneticsRequestTime;

    /**
     * One handler serves both countdowns: message 1 drives the SMS button and message 2 the
     * voice-code button.
     */
    private CountdownHandler handler = new CountdownHandler(this);

    /**
     * Each request object is reused; setDataSource replaces its call before every refresh.
     */
    private BaseBusiness getCodeRequest = new BaseBusiness(null, ACTION_GET_CODE);
    public BaseBusiness checkCodeRequest = new BaseBusiness(null, ACTION_CHECK_CODE);
    private BaseBusiness phoneticsRequest = new BaseBusiness(null, ACTION_PHONETICS_CODE);

    /**
     * Static nested handler that holds the fragment only through a weak reference, so queued
     * delayed messages don't keep it reachable; once it is collected, messages are ignored and the
     * countdown stops reposting.
     */
    @NBSInstrumented
    public static class CountdownHandler extends Handler {

        public transient NBSRunnableInspect nbsHandler;
        private WeakReference<PhoneLoginFragment> loginPhoneFragmentWeakReference;

        public CountdownHandler(PhoneLoginFragment loginPhoneFragment) {
            super();
            nbsHandler = new NBSRunnableInspect();
            loginPhoneFragmentWeakReference = new WeakReference<>(loginPhoneFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Null once the fragment has been collected; then neither countdown updates nor
            // reposts.
            PhoneLoginFragment fragment = loginPhoneFragmentWeakReference.get();
            if (fragment != null) {
                if (msg.what == 1) {
                    // Whole seconds since the request, rounded down: 15.4 s after the request
                    // gives time 15 and remain 45, shown as 45 seconds left.
                    long time = (System.currentTimeMillis() - fragment.codeRequestTime) / 1000;
                    long remain = COUNTDOWN_SECONDS - time;
                    // Countdown over: re-enable the button and zero the start time so the
                    // code-mode resend check in onGetCodeKeyDown passes.
                    if (remain <= 0) {
                        fragment.codeButton.setText("重新发送短信验证码");
                        fragment.codeButton.setClickable(true);
                        fragment.codeRequestTime = 0;
                    } else {
                        fragment.codeButton.setText(remain + "秒后重新发送");
                        fragment.codeButton.setClickable(false);
                        // Reposts itself each second; remain is recomputed from the clock on every
                        // tick, so a late message does not make the count drift.
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else if (msg.what == 2) {
                    long time = (System.currentTimeMillis() - fragment.phoneticsRequestTime) / 1000;
                    long remain = COUNTDOWN_SECONDS - time;
                    if (remain <= 0) {
                        fragment.phoneticsCheckButton.setText("重新发送语音验证码");
                        fragment.phoneticsCheckButton.setClickable(true);
                        fragment.phoneticsRequestTime = 0;
                    } else {
                        String text = remain + "s后重新发送";
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                        // The red highlight is applied only while the button is unfocused; for
                        // remain 45 the text is "45s后重新发送" and the span covers its first 3
                        // characters, "45s".
                        if (!fragment.phoneticsCheckButton.hasFocus()) {
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 0, (remain + "s").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        fragment.phoneticsCheckButton.setText(ssb);
                        fragment.phoneticsCheckButton.setClickable(false);
                        sendEmptyMessageDelayed(2, 1000);
                    }
                }
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_fragment_phone;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    /**
     * Binds views and wires listeners. Views must be looked up before postUpdatePhoneDisplay,
     * which runs at once when called on the UI thread and touches phoneText, codeButton and the
     * phone icons.
     */
    @Override
    public void onLayoutInflated(LayoutInflater inflater, View rootView) {
        super.onLayoutInflated(inflater, rootView);

        phoneLayout = rootView.findViewById(R.id.phone_layout);
        codeLayout = rootView.findViewById(R.id.code_layout);
        phoneticsLayout = rootView.findViewById(R.id.login_phonetics_layout);
        // The voice-code layout starts hidden, and both mode switches keep it hidden.
        phoneticsLayout.setVisibility(View.GONE);
        // The notice views may be absent from the layout; every use checks for null, and a missing
        // noticeLayout waives the agreement requirement everywhere.
        noticeLayout = rootView.findViewById(R.id.login_notice_layout);

        noticeCircle = rootView.findViewById(R.id.login_notice_circle);

        noticeUserText = rootView.findViewById(R.id.login_notice_user);
        noticeHideText = rootView.findViewById(R.id.login_notice_hide);

        codeButton = rootView.findViewById(R.id.get_code_button);
        // The get-code action is triggered from this key listener; no click listener is set on
        // this button.
        codeButton.setOnKeyListener((v, keyCode, event) -> onGetCodeKeyDown(v, keyCode, event));

        keyboard = rootView.findViewById(R.id.keyboard);
        keyboard.getAdapter().setOnItemClickListener((itemView, position) -> onKeyboardKeyClick(itemView, position));

        phoneText = rootView.findViewById(R.id.phone_text);
        phoneErrorText = rootView.findViewById(R.id.phone_error_text);
        phoneOkIcon = rootView.findViewById(R.id.phone_ok);
        phoneErrorIcon = rootView.findViewById(R.id.phone_error);

        // Six boxes, matching the six-character cap applied to code.
        codeTextViews = new TextView[6];
        codeTextViews[0] = rootView.findViewById(R.id.code1);
        codeTextViews[1] = rootView.findViewById(R.id.code2);
        codeTextViews[2] = rootView.findViewById(R.id.code3);
        codeTextViews[3] = rootView.findViewById(R.id.code4);
        codeTextViews[4] = rootView.findViewById(R.id.code5);
        codeTextViews[5] = rootView.findViewById(R.id.code6);
        codeErrorText = rootView.findViewById(R.id.code_error_text);
        codeErrorLayout = rootView.findViewById(R.id.code_error_layout);

        // Shows the placeholder, or the formatted number if phone already holds digits.
        postUpdatePhoneDisplay();

        // doOnNext sits before the throttle, so every press is logged, including those that
        // throttleFirst drops within 3 seconds of a passed one; the subscription is disposed at
        // ON_DESTROY.
        getCodeSubject.doOnNext(s -> logThrottledClick())
                .throttleFirst(3, TimeUnit.SECONDS)
                // 默认运行在 Schedulers.computation()，切换到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> onGetCodeThrottled(), Throwable::printStackTrace);

        phoneticsCheckButton = rootView.findViewById(R.id.login_phonetics_check_code);
        // Voice-code button: it sends only with an 11-digit phone and the agreement ticked, or
        // with no notice section. Otherwise it toasts about the agreement, or only logs when the
        // number is incomplete.
        phoneticsCheckButton.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            String phoneText = phone;
            if (phoneText != null && phoneText.length() == 11 && (agreed || (noticeLayout == null))) {
                phoneticsSubject.onNext("");
            } else if (!agreed && (noticeLayout != null)) {
                ToastUtils.makeLongToast("请先勾选同意《用户协议》和《隐私协议》");
            } else {
                Log.e("garlatia", "手机号不符合要求。");
            }
            NBSActionInstrumentation.onClickEventExit();
        });
        // Repaints the countdown whenever focus changes, so the red highlight matches focus at
        // once rather than at the next tick.
        phoneticsCheckButton.setOnFocusChangeListener((v, hasFocus) -> updatePhoneticsCountdown(v, hasFocus));
        phoneticsCheckButton.setOnKeyListener((v, keyCode, event) -> onPhoneticsKeyDown(v, keyCode, event));
        // Same 3-second throttle as the SMS stream, without the per-press log.
        phoneticsSubject.throttleFirst(3, TimeUnit.SECONDS)
                // 默认运行在 Schedulers.computation()，切换到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> onPhoneticsThrottled(), Throwable::printStackTrace);

        switchToPhoneMode();

        if (noticeCircle != null) {
            // 选中框
            noticeCircle.setOnClickListener(v -> onAgreeClick(v));
            noticeCircle.setOnFocusChangeListener((v, hasFocus) -> onAgreeFocusChange(v, hasFocus));
        }

        if (noticeUserText != null) {
            // 用户协议
            noticeUserText.setOnClickListener(v -> onUserAgreementClick(v));
            noticeUserText.setOnFocusChangeListener((v, hasFocus) -> setNoticeUserFocus(v, hasFocus));
        }

        if (noticeHideText != null) {
            // 隐私协议
            noticeHideText.setOnClickListener(v -> onPrivacyClick(v));
            noticeHideText.setOnFocusChangeListener((v, hasFocus) -> setNoticeHideFocus(v, hasFocus));
        }
    }

    /**
     * 切换用户协议的勾选状态
     */
    private void onAgreeClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Flips the agreement and applies the focused drawable for the new state;
        // onAgreeFocusChange switches to the unfocused variant when focus leaves.
        agreed = !agreed;
        if (agreed) {
            noticeCircle.setBackgroundResource(R.drawable.login_notice_circle_agree_focus);// 选中
        } else {
            noticeCircle.setBackgroundResource(R.drawable.login_notice_circle_focus);// 没选中
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Picks one of four drawables from the focus and agreement states.
     */
    private void onAgreeFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (agreed) {
                v.setBackgroundResource(R.drawable.login_notice_circle_agree_focus);// 选中
            } else {
                v.setBackgroundResource(R.drawable.login_notice_circle_focus);// 没选中
            }
        } else {
            if (agreed) {
                v.setBackgroundResource(R.drawable.login_notice_circle_agree);// 选中
            } else {
                v.setBackgroundResource(R.drawable.login_notice_circle);// 没选中
            }
        }
    }

    /**
     * Focused: white text on a background drawable. Unfocused: red text on a transparent
     * background. setNoticeHideFocus does the same for the privacy link.
     */
    private void setNoticeUserFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            noticeUserText.setTextColor(Color.WHITE);
            v.setBackgroundResource(R.drawable.login_notice_background);
        } else {
            noticeUserText.setTextColor(Color.parseColor("#B22020"));
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setNoticeHideFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            noticeHideText.setTextColor(Color.WHITE);
            v.setBackgroundResource(R.drawable.login_notice_background);
        } else {
            noticeHideText.setTextColor(Color.parseColor("#B22020"));
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Both notice links open the same route; type 0 here and type 1 in onPrivacyClick tell the
     * user-agreement click apart from the privacy click.
     */
    private static void onUserAgreementClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        LaunchRouter.openRouteWithBundle("/my/activity/user_agreement", bundle);
        NBSActionInstrumentation.onClickEventExit();
    }

    private static void onPrivacyClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        LaunchRouter.openRouteWithBundle("/my/activity/user_agreement", bundle);
        NBSActionInstrumentation.onClickEventExit();
    }

    private static void logThrottledClick() throws Exception {
        GLog.e("click this button.");
    }

    /**
     * Subscriber targets for the throttled streams; both only forward the call.
     */
    private void onGetCodeThrottled() throws Exception {
        onGetCodeRequested();
    }

    private void onPhoneticsThrottled() throws Exception {
        onPhoneticsRequested();
    }

    @Override
    public void onResultBusiness(String action, ApiResponse response) {
        // Get-code success switches to code mode and starts the countdown; codeSent is set only
        // after that, and only from then on is a full code submitted.
        if (TextUtils.equals(ACTION_GET_CODE, action)) {
            onGetCodeSuccess();
            codeSent = true;
        } else if (TextUtils.equals(ACTION_CHECK_CODE, action)) {
            // Third-party values saved by the login paths are stored in AppConfig before the
            // account login.
            AppConfig.getInstance().pageSource = customerId;
            AppConfig.getInstance().pageTitle = hxUt;

            // The check-code response data is cast to LoginResponse, and its user id and token log
            // the account in.
            LoginResponse data = (LoginResponse) response.getData();
            UserAccountManager.getInstance().login(data.userId, data.token);
        } else if (TextUtils.equals(ACTION_PHONETICS_CODE, action)) {
            // Voice code sent: start countdown message 2 and return focus to the keyboard.
            phoneticsRequestTime = System.currentTimeMillis();
            handler.sendEmptyMessage(2);
            resetKeyboard();
        } else {
            // Any other action goes to the base fragment.
            super.onResultBusiness(action, response);
        }
    }

    @Override
    public void onErrorBusiness(String action, AimeeException error) {
        // Get-code failure shows the server message under the phone field when there is one. It
        // then stops the SMS countdown and re-enables the button so the user can retry.
        if (TextUtils.equals(ACTION_GET_CODE, action)) {
            if (error.getMessage() != null) {
                phoneErrorText.setText(error.getMessage());
                showPhoneticsError();
            }
            // Drops any pending tick, such as the one onGetCodeRequested starts in code mode
            // before the reply arrives.
            handler.removeMessages(1);
            codeButton.setText("重新发送短信验证码");
            codeButton.setClickable(true);
            codeRequestTime = 0;
        } else if (TextUtils.equals(ACTION_CHECK_CODE, action)) {
            // Failed code check: the server message, or a default wrong-or-expired text, goes in
            // the code error area; updateCodeBoxes hides it once the code drops below six digits.
            if (error.getMessage() != null) {
                codeErrorText.setText(error.getMessage());
            } else {
                codeErrorText.setText("验证码输入错误或已经过期，请重新输入");
            }
            ViewUtils.setVisibility(View.VISIBLE, codeErrorLayout);
        } else if (TextUtils.equals(ACTION_PHONETICS_CODE, action)) {
            // Voice-code failure is reported in the code error area, and phoneticsRequestTime is
            // cleared so any countdown still running from an earlier success ends on its next
            // tick.
            if (error.getMessage() != null) {
                codeErrorText.setText(error.getMessage());
            }
            ViewUtils.setVisibility(View.VISIBLE, codeErrorLayout);
            phoneticsRequestTime = 0;
        } else {
            super.onErrorBusiness(action, error);
        }
    }

    /**
     * Returns focus to the number keyboard.
     */
    private void resetKeyboard() {
        keyboard.requestDefaultFocus();
    }

    private void onPhoneticsRequested() {
        requestPhoneticsCode();
    }

    /**
     * The phone must be exactly 11 digits; otherwise only the phone error views are shown. In code
     * mode, a resend, the countdown starts before the request; in phone mode it starts on success.
     */
    private void onGetCodeRequested() {
        GLog.e("getCode:" + phone);
        if (phone.length() == 11) {
            if (!phoneMode) {
                codeRequestTime = System.currentTimeMillis();
                handler.sendEmptyMessage(1);
            }
            requestGetCode();
        } else {
            showPhoneticsError();
        }
    }

    private void postUpdateCodeBoxes() {
        getActivity().runOnUiThread(() -> updateCodeBoxes());
    }

    /**
     * Fills one box per typed digit and blanks the rest: a code of "385" fills boxes 1 to 3 and
     * clears 4 to 6.
     */
    private void updateCodeBoxes() {
        int i = 0;
        for (; i < code.length() && i < codeTextViews.length; i++) {
            codeTextViews[i].setText(code.charAt(i) + "");
        }
        for (; i < codeTextViews.length; i++) {
            codeTextViews[i].setText("");
        }
        // A complete code is submitted as soon as the sixth digit lands, provided a code was sent;
        // any other length hides the previous error.
        if (code.length() == 6) {
            if (codeSent) {
                requestCheckCode();
            }
        } else {
            ViewUtils.setVisibility(View.INVISIBLE, codeErrorLayout);
        }
    }

    private void postUpdatePhoneDisplay() {
        getActivity().runOnUiThread(() -> updatePhoneDisplay());
    }

    /**
     * Shows the placeholder in grey when phone is empty. Otherwise it shows the digits in white
     * with a space before the 4th and 8th digit, so "13812345678" becomes "138 1234 5678".
     */
    private void updatePhoneDisplay() {
        if (TextUtils.isEmpty(phone)) {
            phoneText.setText("请输入手机号码");
            phoneText.setTextColor(0xFF666666);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                if (i == 3) {
                    sb.append(" ");
                } else if (i == 7) {
                    sb.append(" ");
                }
                sb.append(phone.charAt(i));
            }
            phoneText.setText(sb.toString());
            phoneText.setTextColor(0xFFFFFFFF);
        }
        // A full 11-digit number shows the OK icon and moves focus to the get-code button, ready
        // for the next press.
        if (phone != null && phone.length() == 11) {
            showPhoneOk();
            codeButton.requestFocus();
        } else {
            ViewUtils.setVisibility(View.INVISIBLE, phoneOkIcon);
        }
    }

    /**
     * Shows the OK icon and hides the error text; the error icon is not touched here, since each
     * keyboard press has already posted hidePhoneIcons first.
     */
    private void showPhoneOk() {
        phoneOkIcon.setImageResource(R.drawable.login_phone_ok);
        ViewUtils.setVisibility(View.VISIBLE, phoneOkIcon);
        ViewUtils.setVisibility(View.INVISIBLE, phoneErrorText);
    }

    /**
     * Each request attaches this fragment as listener, so the reply reaches onResultBusiness or
     * onErrorBusiness under the request's action key.
     */
    private void requestGetCode() {
        getCodeRequest.setDataSource(LoginApiClient.INSTANCE.sendSignedCode(phone));
        getCodeRequest.setListener(this);
        getCodeRequest.refresh();
    }

    private void requestPhoneticsCode() {
        phoneticsRequest.setDataSource(LoginApiClient.INSTANCE.sendVoiceCode(phone));
        phoneticsRequest.setListener(this);
        phoneticsRequest.refresh();
    }

    /**
     * Sends phone, code and the current customerId; a success goes through the check-code branch.
     */
    public void requestCheckCode() {
        checkCodeRequest.setDataSource(LoginApiClient.INSTANCE.loginByPhone(phone, code, customerId));
        checkCodeRequest.setListener(this);
        checkCodeRequest.refresh();
    }

    /**
     * Reuses checkCodeRequest, so its result follows the check-code branch; customerId is set
     * first because it is read when the request is built.
     */
    private void requestThirdLogin(ThirdAccountBean account) throws Exception {
        customerId = account.getCustomerId();

        checkCodeRequest.setDataSource(LoginApiClient.INSTANCE.loginByPhone(phone, code, customerId));
        checkCodeRequest.setListener(this);
        checkCodeRequest.refresh();
    }

    /**
     * Also records hxUt and sends the whole account serialized as JSON through the second login
     * data source; the result again lands in the check-code branch.
     */
    private void requestThirdLoginWithBean(ThirdAccountBean account) throws Exception {
        customerId = account.getCustomerId();
        hxUt = account.getHxUT();

        checkCodeRequest.setDataSource(LoginApiClient.INSTANCE.loginWithLetv(phone, code, JSON.toJSONString(account)));
        checkCodeRequest.setListener(this);
        checkCodeRequest.refresh();
    }

    private boolean isPhoneMode() {
        return phoneMode;
    }

    /**
     * Back handling: returns false in phone mode so the caller handles back. In code mode it
     * returns to phone entry, keeps the typed phone and reports the key as consumed.
     */
    public boolean onBackToPhone() {
        if (isPhoneMode()) {
            return false;
        } else {
            switchToPhoneMode();
            codeButton.requestFocus();
            return true;
        }
    }

    private void hidePhoneIcons() {
        ViewUtils.setVisibility(View.INVISIBLE, phoneOkIcon, phoneErrorIcon,
                phoneErrorText);
    }

    private void postHidePhoneIcons() {
        getActivity().runOnUiThread(() -> hidePhoneIcons());
    }

    /**
     * Shows the phone error icon and text; the text keeps whatever was last set.
     */
    private void showPhoneticsError() {
        ViewUtils.setVisibility(View.VISIBLE, phoneErrorIcon, phoneErrorText);
    }

    /**
     * Switches mode first so the code is cleared, then starts the SMS countdown and focuses the
     * keyboard.
     */
    private void onGetCodeSuccess() {
        switchToCodeMode();
        codeRequestTime = System.currentTimeMillis();
        handler.sendEmptyMessage(1);
        resetKeyboard();
    }

    /**
     * Phone mode: phone layout and notice visible, code layout hidden.
     */
    private void switchToPhoneMode() {
        ViewUtils.setVisibility(View.VISIBLE, phoneLayout);
        ViewUtils.setVisibility(View.GONE, codeLayout);
        if (noticeLayout != null) {
            ViewUtils.setVisibility(View.VISIBLE, noticeLayout);
        }
        phoneticsLayout.setVisibility(View.GONE);
        phoneMode = true;
    }

    private void switchToCodeMode() {
        ViewUtils.setVisibility(View.GONE, phoneLayout);
        ViewUtils.setVisibility(View.VISIBLE, codeLayout);
        if (noticeLayout != null) {
            ViewUtils.setVisibility(View.GONE, noticeLayout);
        }
        phoneticsLayout.setVisibility(View.GONE);
        // Clears the code and its boxes so a new code starts empty, and hides any old error.
        code = "";
        for (TextView tv : codeTextViews) {
            tv.setText("");
        }
        ViewUtils.setVisibility(View.INVISIBLE, codeErrorLayout);
        phoneMode = false;
    }

    /**
     * Enter and center are always consumed, but they emit only when the button is clickable and
     * the agreement is satisfied. In phone mode that is enough; in code mode the countdown must
     * also be over, with codeRequestTime at 0.
     */
    private boolean onGetCodeKeyDown(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (phoneMode && codeButton.isClickable() && (agreed || (noticeLayout == null))) {
                    getCodeSubject.onNext("");
                } else if (codeButton.isClickable() && (agreed || (noticeLayout == null))) {
                    // 验证码界面：倒计时结束后才允许重新获取
                    if (codeRequestTime <= 0) {
                        getCodeSubject.onNext("");
                    }
                } else if (!agreed && (noticeLayout != null)) {
                    ToastUtils.makeLongToast("请先勾选同意《用户协议》和《隐私协议》");
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left posts a login-type change event with value 2 on the default bus. Right is
                // swallowed so focus stays put, and down moves to the agreement circle.
                EventBus.getDefault().post(new LoginTypeChangeEvent(2));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (noticeCircle != null) {
                    noticeCircle.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }
        // Key-up events and any other key fall through to default handling.
        return false;
    }

    /**
     * Voice-code button keys: down goes to the agreement circle, left and right are swallowed, and
     * the press itself is handled by the click listener.
     */
    private boolean onPhoneticsKeyDown(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (noticeCircle != null) {
                    noticeCircle.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Focus-change repaint of the voice countdown text; with no countdown running, the start time
     * is 0 and remain is far below zero, so the text is left alone.
     */
    private void updatePhoneticsCountdown(View v, boolean hasFocus) {
        long time = (System.currentTimeMillis() - phoneticsRequestTime) / 1000;
        long remain = COUNTDOWN_SECONDS - time;
        if (remain > 0) {
            String text = remain + "s后重新发送";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            if (!hasFocus) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 0, (remain + "s").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            phoneticsCheckButton.setText(ssb);
        }
    }

    /**
     * Routes a keyboard press to phone or code. The activity check guards the post helpers, which
     * call getActivity().runOnUiThread.
     */
    private void onKeyboardKeyClick(View itemView, int position) {
        if (getActivity() != null) {
            // Positions beyond the key table are ignored.
            if (position >= KeyboardNumberView.keys.length) {
                return;
            }
            String value = KeyboardNumberView.keys[position];
            if (phoneMode) {
                // "清空" clears the field, and "删除" removes the last character, doing nothing when
                // the field is empty. Any other key is appended, up to 11 digits.
                if (TextUtils.equals(value, "清空")) {
                    phone = "";
                    postHidePhoneIcons();
                } else if (TextUtils.equals(value, "删除")) {
                    if (TextUtils.isEmpty(phone)) {
                        return;
                    }
                    phone = phone.substring(0, phone.length() - 1);
                    postHidePhoneIcons();
                } else {
                    if (phone.length() >= 11) {
                        return;
                    }
                    phone += value;
                    postHidePhoneIcons();
                }
                postUpdatePhoneDisplay();
            } else {
                // Code mode uses the same keys with a 6-digit cap and leaves the phone icons
                // untouched.
                if (TextUtils.equals(value, "清空")) {
                    code = "";
                } else if (TextUtils.equals(value, "删除")) {
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    code = code.substring(0, code.length() - 1);
                } else {
                    if (code.length() >= 6) {
                        return;
                    }
                    code += value;
                }

                // Redraws the boxes; when this press makes six digits, that also submits the code.
                postUpdateCodeBoxes();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
