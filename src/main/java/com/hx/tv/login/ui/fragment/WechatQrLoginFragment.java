/*
 * Shows a login QR code and polls the server until it is scanned. onLayoutInflated wires three Rx
 * chains. In the first, a "show" emission fetches server time, builds the code and bitmap, and
 * displays it. In the second, each display restarts a 20-minute debounce that ends by showing the
 * expiry prompt. In the third, a 2-second interval asks for the scan status of the current qrCode.
 * The chains share qrCode, the resumed flag and the visibility of the error prompt and loading
 * layout; together these decide whether polling runs. Every subscription ends at ON_DESTROY.
 */
package com.hx.tv.login.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import errorui.BaseErrorFragment;

import com.alibaba.fastjson.JSON;
import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.HostConfig;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.bean.ServerTime;
import com.hx.tv.common.bean.ServiceReport;
import com.hx.tv.common.model.LoginResponse;
import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.common.ui.view.HxLinearLayout;
import com.hx.tv.common.ui.view.HxTextViewMedium;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.HXDeviceUtils;
import com.hx.tv.login.R;
import com.hx.tv.login.api.LoginApiClient;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.tv.AppConfig;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import response.ApiResponse;
import qrcode.QrCodeEncoder;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.AutoSizeUtils;


public class WechatQrLoginFragment extends BaseErrorFragment {
    private HxImageView qrCodeView;
    private HxImageView qrCodeIconView;
    /**
     * Each "refresh" emission restarts the 20-minute debounce, so only a code that stays on screen
     * that long reaches onRefreshDebounced.
     */
    private PublishSubject<String> refreshSubject;
    private PublishSubject<String> refreshQrSubject;
    /**
     * Empty until the first bitmap is built; shouldPollScanResult skips every tick while it is
     * empty.
     */
    private String qrCode = "";
    /**
     * Kept so handleScanResult can stop polling once the login succeeds.
     */
    private Disposable pollDisposable = null;
    private String scanLoginUrl;
    private HxTextViewMedium qrErrorText;
    private RelativeLayout scanSuccessLayout;
    private TextView scanHintText;
    private HxLinearLayout loadingLayout;
    /**
     * Set by showContent and cleared by hideContent; polling ticks are dropped while it is false.
     */
    private boolean resumed = false;

    public WechatQrLoginFragment() {
        super();
        refreshSubject = PublishSubject.create();
        refreshQrSubject = PublishSubject.create();
        scanLoginUrl = HostConfig.isOperatorBuild() ? "https://m.tvapp.example/h5/ac/scan_login/index.html" : "https://qam.tvapp.example/h5/ac/scan_login/index.html";
    }

    /**
     * Each character first picks one of three classes with equal chance, then a uniform value
     * inside that class. For example, class 0 with value 2 gives 'C', and class 2 with value 7
     * gives '7'. A single digit is therefore likelier than a single letter (1/30 against 1/78). A
     * length of 0 returns an empty string.
     */
    private String generateRandomString(int length) {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(3);
            switch (num) {
                case 0:
                    int c = 'A';
                    c += random.nextInt(26);
                    sb.append((char) c);
                    break;
                case 1:
                    int c2 = 'a';
                    c2 += random.nextInt(26);
                    sb.append((char) c2);
                    break;
                case 2:
                    // 48 is the character code of '0', so this case yields '0' to '9'.
                    int c3 = 48;
                    c3 += random.nextInt(10);
                    sb.append((char) c3);
                    break;
                // Never reached, because nextInt(3) only returns 0 to 2.
                default:
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Undoes showScanSuccess by restoring the scan instructions.
     */
    private void showScanHint() {
        if (scanHintText != null) {
            scanHintText.setVisibility(View.VISIBLE);
        }
        if (scanSuccessLayout != null) {
            scanSuccessLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideContent() {
        super.hideContent();
        resumed = false;
    }

    @Override
    public void showContent() {
        super.showContent();
        resumed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_fragment_wechat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void prepareRotateAnimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onLayoutInflated(LayoutInflater inflater, View content) {
        super.onLayoutInflated(inflater, content);


        // These lookups must run before doRefreshQr, showQrCode, showLoadError and the polling
        // filter, which use qrErrorText, qrCodeView and loadingLayout without null checks.
        scanHintText = content.findViewById(R.id.qrcode_label);
        scanHintText.setText(Html.fromHtml("请使用<font color=\"#d0021b\">最新版示例影视手<br/>机APP</font>或微信扫码登录"));
        scanSuccessLayout = content.findViewById(R.id.qr_code_scan_success);
        qrErrorText = content.findViewById(R.id.qrcode_error);
        qrErrorText.setText(Html.fromHtml("二维码已失效<br/>按<font color=\"#c5ab8b\">【OK】</font>键刷新"));
        qrCodeView = content.findViewById(R.id.qrcode);
        qrCodeIconView = content.findViewById(R.id.qrcode_icon);
        loadingLayout = content.findViewById(R.id.loading_Layout);

        // 二维码 20 分钟未刷新则显示失效提示
        refreshSubject.debounce(20, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(s -> {
            onRefreshDebounced(s);
        }, Throwable::printStackTrace);


        // The ticks are filtered first, so nothing is sent while the prompt, the loading layout or
        // a paused screen is showing. Because flatMap does not wait, a request slower than 2
        // seconds can overlap with the next tick's request.
        pollDisposable = Observable.interval(2, TimeUnit.SECONDS)
                .filter(aLong -> {
                    return shouldPollScanResult(aLong);
                }).flatMap(aLong -> {
                    return requestScanResult(aLong);

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(aLong -> {
                    handleScanResult(aLong);

                }, throwable -> {
                    throwable.printStackTrace();
                });
        // Each "show" emission fetches server time, builds a new code and bitmap, and replaces the
        // image on the main thread; a failure shows the load-failure prompt instead and ends only
        // that emission, so OK can refresh again.
        refreshQrSubject.flatMap(s -> requestServerTime(s).map(serverTimeApiResponse -> {
            return buildQrBitmap(serverTimeApiResponse);


        }).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> showLoadError(throwable))
                .onErrorResumeNext(Observable.<Bitmap>empty()))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(bitmap -> {
                    showQrCode(bitmap);


                }, throwable -> {
                    // Reached only if the subject chain itself fails, because per-emission errors
                    // are already swallowed inside the flatMap.
                    showLoadError(throwable);

                });
        // The first load passes false, which skips the prompt check in doRefreshQr, so a code is
        // always requested once the views exist.
        postRefreshQr(false);


    }

    /**
     * Showing the prompt also stops polling, because shouldPollScanResult requires it to be GONE.
     */
    private void onRefreshDebounced(String s) throws Exception {
        if (qrErrorText != null) {
            qrErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can be called from any thread; the refresh is posted to the UI thread and does nothing if
     * the fragment has no activity.
     */
    public void postRefreshQr(boolean userClick) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                doRefreshQr(userClick);
            });
        }
    }

    /**
     * A user refresh only acts while the error prompt is visible. For example, pressing OK with a
     * valid code showing does nothing, while pressing it with the prompt up hides the prompt and
     * requests a new code. An automatic refresh always proceeds and leaves the prompt as it is.
     */
    private void doRefreshQr(boolean userClick) {
        if (!userClick || qrErrorText.getVisibility() == View.VISIBLE) {
            if (userClick) {
                qrErrorText.setVisibility(View.GONE);

            }
            showLoading();
            GLog.infoDetail("refresh:" + userClick + " refreshQr.onNext");
            refreshQrSubject.onNext("show");
        }
    }

    /**
     * A visible loading layout also pauses polling until showQrCode hides it.
     */
    public void showLoading() {
        if (loadingLayout != null && !loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Emitting "refresh" restarts the 20-minute expiry window for the code just displayed.
     */
    private void showQrCode(Bitmap bitmap) throws Exception {
        hideLoading();

        qrCodeView.setImageBitmap(bitmap);
        qrCodeIconView.setVisibility(View.VISIBLE);
        refreshSubject.onNext("refresh");
    }

    /**
     * The load-failure text is set only when the prompt is not already showing, so an expiry
     * message already shown is left in place.
     */
    private void showLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        showScanHint();
        if (qrErrorText.getVisibility() != View.VISIBLE) {
            qrErrorText.setText(Html.fromHtml("加载失败<br/>按<font color=\"#c5ab8b\">【OK】</font>键刷新"));
            qrErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The server time in seconds is used when the response has no error and is positive; otherwise
     * device time is used. With extraInfo "ab:cd" and time 1700000000, the code becomes
     * "ABCD_1700000000"; without extraInfo it is 12 random characters plus "_1700000000". The
     * result is stored in qrCode, which the poll sends next.
     */
    private Bitmap buildQrBitmap(ApiResponse serverTimeApiResponse) throws Exception {
        long serverTime = System.currentTimeMillis() / 1000;
        if (serverTimeApiResponse.getError() == null) {
            serverTime = ((ServerTime) serverTimeApiResponse.getData()).serverTime > 0 ? ((ServerTime) serverTimeApiResponse.getData()).serverTime : serverTime;
        }
        if (AppConfig.getInstance().extraInfo != null && !"".equals(AppConfig.getInstance().extraInfo)) {
            qrCode = AppConfig.getInstance().extraInfo.toUpperCase(Locale.CHINA).replace(":", "") + "_" + serverTime;
        } else {
            qrCode = generateRandomString(12) + "_" + serverTime;
        }
        // Without a pending result the literal text "null" is sent; otherwise a ServiceReport
        // serialized to JSON is sent.
        String extraInfo = "null";
        if (AppConfig.pendingResult != null) {
            ServiceReport serviceReport = new ServiceReport();
            serviceReport.memSize = AppConfig.pendingResult;
            extraInfo = JSON.toJSONString(serviceReport);
        }

        // 构建二维码链接
        String url = scanLoginUrl + "?code=" + qrCode + "&deviceId=" + HXDeviceUtils.Companion.obtainUdid() + "&p=8&c=" + AppConfig.sourceId + "&extinfo=" + extraInfo + "&deviceName=" + (Build.BRAND + "_" + Build.DEVICE).replace(" ", "");
        GLog.infoDetail("imageUrl:" + url + " " + url.length());
        // The size is 208 mm converted to pixels for this screen, drawn in black.
        Bitmap bitmap = QrCodeEncoder.encode(url, AutoSizeUtils.mm2px(this.getContext(), 208), Color.BLACK);
        return bitmap;
    }

    private static Observable<ApiResponse> requestServerTime(String s) throws Exception {
        return new BaseBusiness(CommonApiClient.INSTANCE.doGetServerTime()).observe();
    }

    /**
     * Always queries the qrCode value current at request time, so a refresh switches polling to
     * the new code.
     */
    private Observable<ApiResponse> requestScanResult(Long aLong) throws Exception {
        return new BaseBusiness(LoginApiClient.INSTANCE.queryQrLoginStatus(qrCode)).observeWithRetry(false);
    }

    /**
     * All four conditions must hold: no prompt shown, screen resumed, a non-empty code, and no
     * loading in progress.
     */
    private boolean shouldPollScanResult(Long aLong) throws Exception {
        return qrErrorText.getVisibility() == View.GONE && resumed && qrCode != null && !"".equals(qrCode) && loadingLayout.getVisibility() == View.GONE;
    }

    /**
     * Responses whose error is an AimeeException are routed by error code. Otherwise a non-null
     * response is read as a LoginResponse and the user is logged in.
     */
    private void handleScanResult(ApiResponse aLong) throws Exception {
        if (aLong != null && aLong.getError() != null && aLong.getError() instanceof AimeeException) {
            AimeeException aime = aLong.getError();
            // 4038：已扫码；4039：二维码已失效
            switch (aime.getErrorCode()) {
                case 4038:
                    showScanSuccess();
                    break;
                case 4039:
                    showScanHint();
                    if (qrErrorText.getVisibility() != View.VISIBLE) {
                        qrErrorText.setText(Html.fromHtml("二维码已失效<br/>按<font color=\"#c5ab8b\">【OK】</font>键刷新"));
                        qrErrorText.setVisibility(View.VISIBLE);
                    }
                    break;
                // Any other error code restores the scan instructions and leaves polling running.
                default:
                    showScanHint();
                    aime.printStackTrace();
                    break;
            }
        } else if (aLong != null) {
            LoginResponse loginResp = (LoginResponse) aLong.getData();
            UserAccountManager.getInstance().login(loginResp.userId, loginResp.token);
            // Disposing stops further ticks, so no status request follows a successful login.
            if (pollDisposable != null) {
                pollDisposable.dispose();
            }
        }
    }

    private void showScanSuccess() {
        if (scanHintText != null) {
            scanHintText.setVisibility(View.GONE);
        }
        if (scanSuccessLayout != null) {
            scanSuccessLayout.setVisibility(View.VISIBLE);
        }
    }
}
