/*
 * Single-purchase screen fed by price, movie and report JSON from the intent. onCreate picks the
 * fragment from PayType, fills the view model and binds three event streams to view-model logic,
 * each rendered by render until ON_DESTROY. Loading events go to getProductInfo, a 5-second timer
 * drives getCheckPayResult, and pay, user-info and fragment-change events go to getMergeLogic.
 * render reacts to the resulting PayState by finishing, closing the loading dialog or refreshing
 * the fragment. onActivityResult records the order from the external pay screen, and EventBus
 * account events re-request price data or end the screen after a failed payment.
 */
package com.hx.tv.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import androidx.annotation.NonNull;
import app.pay.result.PayResult;
import app.toast.ToastUtils;
import app.ui.dialog.LoadingDialog;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.bean.PayReportBean;
import com.hx.tv.common.model.Movie;
import com.hx.tv.common.model.price.SPay;
import com.hx.tv.common.ui.activity.GarlatiaDarkActivity;
import com.hx.tv.common.util.GLog;
import com.hx.tv.pay.PayType;
import com.hx.tv.pay.R;
import com.hx.tv.pay.model.SingleBuyViewModule;
import com.hx.tv.pay.ui.singlebuy.PayState;
import com.hx.tv.pay.ui.singlebuy.SingleBuyAllPayFragment;
import com.hx.tv.pay.ui.singlebuy.SingleBuyBaseFragment;
import com.hx.tv.pay.ui.singlebuy.SingleBuyEvent;
import com.hx.tv.pay.ui.singlebuy.SingleBuyThirdFragment;
import com.hx.tv.pay.ui.view.PayUserInfoLayout;
import rx.task.SubscriptionManager;
import update.info.AccountInfoEvent;
import update.info.PayStateEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import account.AccountUpdateEvent;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
@Route(path = "/pay/single_pay")
public class SingleBuyActivity extends GarlatiaDarkActivity {

    /**
     * Static, so one subject is shared by every instance; anything pushed into it reaches the
     * merge logic of each SingleBuyActivity that has subscribed.
     */
    public static io.reactivex.subjects.PublishSubject<SingleBuyEvent> changeFragment = io.reactivex.subjects.PublishSubject.create();
    private final PublishSubject<SingleBuyEvent> payEvents = PublishSubject.create();
    private final PublishSubject<SingleBuyEvent> userInfoEvents = PublishSubject.create();
    /**
     * Emits CheckPayResult every 5 seconds, first after 5 seconds, for as long as the subscription
     * made in onCreate lasts.
     */
    private final Observable<SingleBuyEvent> timerEvents = Observable.interval(5, TimeUnit.SECONDS).map(SingleBuyActivity::createTickEvent);
    private final Observable<SingleBuyEvent> mergedEvents = Observable.merge(payEvents, userInfoEvents, changeFragment);
    private final SubscriptionManager<SingleBuyEvent, PayResult> renderer = new SubscriptionManager<>();
    /**
     * Carries Loading events into the product-info logic; a PublishSubject drops events sent
     * before that subscription exists.
     */
    private final PublishSubject<SingleBuyEvent> pendingEvents = PublishSubject.create();
    /**
     * One consumer instance is shared by all three renderer subscriptions, so every stream's
     * result goes through render.
     */
    private final Consumer<PayResult> renderConsumer = this::render;
    private SingleBuyBaseFragment baseFragment;

    private PayUserInfoLayout userInfoLayout;
    private SingleBuyViewModule viewModel;
    private LoadingDialog loadingDialog2;

    /**
     * Set after a failed payment in finishWithPay; the next AccountUpdateEvent then finishes the
     * screen.
     */
    private boolean canFinish = false;

    private static void showPayFailed() {
        ToastUtils.makeLongToast("支付失败");
    }

    private Toast toast;
    private long lastBackPressTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.single_buy_layout;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        userInfoLayout = (PayUserInfoLayout) findViewById(R.id.single_pay_user_ll);
        TextView topText = (TextView) findViewById(R.id.single_buy_right_top_text);
        // Any parse or lookup failure is caught, leaving the header text as the layout set it.
        try {
            String sPayStr = getIntent().getStringExtra("SPay");
            SPay sPay = JSON.parseObject(sPayStr, SPay.class);
            if (sPay != null && sPay.record != null) {
                // The "BESTV" brand shows record.getBest(); every other brand shows
                // record.getCibn().
                if ("BESTV".equals(AppSettings.getInstance().getServerBrand())) {
                    topText.setText(sPay.record.getBest());
                } else {
                    topText.setText(sPay.record.getCibn());
                }
            } else {
                topText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 66 is set on success and on failure alike; only success finishes at once, while
     * failure waits for an account update event.
     */
    public void finishWithPay(boolean success) {
        EventBus.getDefault().post(new PayStateEvent(success));
        setResult(66);
        if (success) {
            finish();
        } else {
            canFinish = true;
        }
    }

    /**
     * LiveData delivers to this observer only once the activity is started, so the value set in
     * onCreate arrives after the renderer subscriptions are in place; Loading is emitted first
     * when no product is loaded yet.
     */
    private void onSPayChanged(SPay sPay) {
        if (viewModel.getProduct() == null) {
            pendingEvents.onNext(SingleBuyEvent.Loading.INSTANCE);
        }
        GLog.error("sPay:" + sPay);
        payEvents.onNext(new SingleBuyEvent.SPayChange(sPay));
    }

    /**
     * The tick count is ignored; every tick maps to the same CheckPayResult event.
     */
    private static SingleBuyEvent createTickEvent(Long v) throws Exception {
        return SingleBuyEvent.CheckPayResult.INSTANCE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GLog.error("requestCode:" + requestCode + " resultCode:" + resultCode);
        // Only request 1001 is handled; result 66 records the order, 4012, -11 and -10 show
        // toasts, and any other code is ignored.
        if (requestCode == 1001) {
            if (resultCode == 66) {
                String appSerialNo;
                int payType;
                if (data != null) {
                    appSerialNo = data.getStringExtra("appSerialNo");
                    // When the extra is missing, the default is the last pay type, so the stored
                    // value is kept.
                    payType = data.getIntExtra("payType", viewModel.getLastPayType().intValue());
                    viewModel.setLastPayType(payType);
                    // Without a serial number only the pay type is updated; the loading dialog is
                    // still shown.
                    if (appSerialNo != null) {
                        viewModel.setOrderNo(appSerialNo);
                        // Each returned serial number is appended to the order list, so repeated
                        // payments accumulate entries.
                        viewModel.getOrderNos().add(appSerialNo);
                        viewModel.setQrIsShow(true);
                    }
                }
                runOnUiThread(this::showLoading);
            } else if (resultCode == 4012) {
                runOnUiThread(SingleBuyActivity::showCreateOrderFailed);
            } else if (resultCode == -11) {
                runOnUiThread(SingleBuyActivity::showCancelPayFailed);
            } else if (resultCode == -10) {
                runOnUiThread(SingleBuyActivity::showPayFailed);
            }
        }
    }

    /**
     * Delivered on the main thread; closes the screen only after a failed payment has set
     * canFinish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountUpdateFinishEvent(AccountUpdateEvent event) {
        GLog.error("canFinish:" + canFinish);
        if (canFinish) {
            finish();
        }
    }

    /**
     * Errors are only logged. Close finishes the screen. GetPayResult dismisses loading and
     * finishes only when isFinish() is true. Ready clears the order and QR flag, then
     * refreshes the fragment.
     */
    private void render(PayResult result) throws Exception {
        if (result.getError() != null) {
            GLog.errorWithThrowable(result.getError().getMessage(), result.getError());
        } else if (result.getPurchase() != null) {
            GLog.infoDetail("render:" + result.getPurchase());
            PayState payState = result.getPurchase();
            if (payState instanceof PayState.Cancel) {
                finish();
            } else if (payState instanceof PayState.GetPayResult) {
                GLog.error("init SingleBuyUIEvent.GetPayResult");
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                // The dialog is null when a result arrives without an earlier showLoading call.
                if (loadingDialog2 != null) {
                    loadingDialog2.dismiss();
                }
                PayState.GetPayResult successPayState = (PayState.GetPayResult) payState;
                if (successPayState.isFinish()) {
                    // The success flag passed on is isSinglePay, not a separate outcome value.
                    finishWithPay(successPayState.isSinglePay());
                }
            } else if (payState instanceof PayState.Ready) {
                viewModel.setOrderNo(null);
                viewModel.setQrIsShow(false);
                basefragmentHandle();
            }
        }
    }

    /**
     * Does nothing while baseFragment is null, which happens when the pay type chose no fragment
     * in onCreate.
     */
    private void basefragmentHandle() {
        if (baseFragment != null) {
            baseFragment.getRefreshSubject().onNext(SingleBuyEvent.Refresh.INSTANCE);
        }
    }

    private void showLoading() {
        // Dismissing the previous dialog first keeps a single loading dialog on screen when
        // results with code 66 repeat.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        loadingDialog2 = new LoadingDialog(this, R.style.transparentDialog, R.layout.loading_dialog, getString(R.string.loading_pay_message));
        loadingDialog2.show();
    }

    private static void showCreateOrderFailed() {
        ToastUtils.makeLongToast("创建订单失败");
    }

    private static void showCancelPayFailed() {
        ToastUtils.makeLongToast("取消支付");
    }

    @Override
    public void onBackPressed() {
        // Logged-out users leave at once. Logged-in users are warned first and leave on a second
        // press within 5000 ms, e.g. presses at 0 ms and 3000 ms finish, presses at 0 ms and 6000
        // ms both warn.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 5000) {
                lastBackPressTime = System.currentTimeMillis();
                toast = ToastUtils.makeLongToast("温馨提示：如果您在购买中，请勿退出该页面");
                return;
            }
        }
        // Calls finish directly instead of the default back handling.
        finish();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
    	NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        canFinish = false;
        String sp = getIntent().getStringExtra("SPay");
        SPay sPay = JSON.parseObject(sp, SPay.class);
        String mo = getIntent().getStringExtra("Movie");
        Movie movie = JSON.parseObject(mo, Movie.class);
        String pb = getIntent().getStringExtra("PayReport");
        PayReportBean payReportBean = JSON.parseObject(pb, PayReportBean.class);


        // Pay types other than QRPay and OutActivityPay add no fragment and leave baseFragment
        // null.
        if (PayType.Companion.getThisPay() == PayType.QRPay){
            baseFragment = new SingleBuyAllPayFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.single_pay_fragment, baseFragment).commit();
        }else if (PayType.Companion.getThisPay() == PayType.OutActivityPay) {//跳转
            baseFragment = new SingleBuyThirdFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.single_pay_fragment, baseFragment).commit();
        }
        // 初始化 ViewModel
        viewModel = new ViewModelProvider(this).get(SingleBuyViewModule.class);
        GLog.errorDetail("getIntent().getStringExtra(HXConstants.SPay):" + getIntent().getStringExtra("SPay"));
        GLog.errorDetail("getIntent().getStringExtra(HXConstants.Movie):" + getIntent().getStringExtra("Movie"));

        // The observer is added before setValue, so the parsed price object reaches onSPayChanged
        // once the activity starts.
        viewModel.getSPay().observe(this, this::onSPayChanged);
        viewModel.getSPay().setValue(sPay);
        viewModel.setMovie(movie);
        viewModel.setPayReportBean(payReportBean);

        // Each stream is paired with one view-model transformer and tied to this lifecycle with
        // ON_DESTROY as its end event.
        this.renderer.subscribeWithLifecycle(this.pendingEvents, viewModel.getProductInfo(),
                renderConsumer, this, Lifecycle.Event.ON_DESTROY);
        this.renderer.subscribeWithLifecycle(timerEvents, viewModel.getCheckPayResult(),
                renderConsumer, this, Lifecycle.Event.ON_DESTROY);
        this.renderer.subscribeWithLifecycle(mergedEvents, viewModel.getMergeLogic(),
                renderConsumer, this, Lifecycle.Event.ON_DESTROY);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        // The toast is cancelled and the dialog dismissed so neither outlives the destroyed
        // activity's window.
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGarlatiaAccountInfoEvent(AccountInfoEvent event) {
        userInfoLayout.setUserInfoStatus();
        if (viewModel.getMovie() != null) {
            // The type is compared as a string; type "5" needs at least one VIP part and sends the
            // first part's id, type "1" sends an empty part id, and other types send nothing.
            if ("5".equals(viewModel.getMovie().getType() + "") && viewModel.getMovie().vipParts != null && viewModel.getMovie().vipParts.size() > 0) {
                userInfoEvents.onNext(new SingleBuyEvent.GetSPayData(viewModel.getMovie().getId(), "5", viewModel.getMovie().vipParts.get(0).id));
            } else if ("1".equals(viewModel.getMovie().getType() + "")) {
                userInfoEvents.onNext(new SingleBuyEvent.GetSPayData(viewModel.getMovie().getId(), "1", ""));
            }
        }
        // An SVIP level-one user gets a fragment refresh; anyone else triggers a new product load
        // through pendingEvents.
        if (UserAccountManager.getInstance().isSvipLevelOne()) {
            basefragmentHandle();
        } else {
            pendingEvents.onNext(SingleBuyEvent.Loading.INSTANCE);
        }
    }

    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        GLog.infoDetail("onResume:" + UserAccountManager.getInstance().isSvipLevelOne());
        // Skipped while the layout has not been found yet; otherwise it is made visible and its
        // user state refreshed on every resume.
        if (userInfoLayout != null) {
            userInfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setUserInfoStatus();
        }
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
