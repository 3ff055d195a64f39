/*
 * Shows a TV screen for upgrading a membership. It has a vertical list of upgrade products, a
 * notice dialog of remaining member days, a help-center link and a button that opens PayActivity.
 * onCreate builds the product request and registers with EventBus, loadData fires that request,
 * and onResultBusiness fills the list and picks which product gets focus. Once pollRunnable is
 * posted to handler, it calls createOrder every 5 seconds to check recent orders. On success it
 * reports the payment, sets result 66 and marks paySuccess, and the next account update event then
 * closes the activity.
 */
package com.hx.tv.pay.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.AimeeBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.bean.PayReport;
import com.hx.tv.common.bean.PayReportBean;
import com.hx.tv.common.ui.adapter.divider.DividerDecoration;
import com.hx.tv.common.ui.view.HxRecyclerView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.LimitQueue;
import com.hx.tv.pay.PayType;
import com.hx.tv.pay.R;
import com.hx.tv.pay.api.PayApiClient;
import com.hx.tv.pay.model.NewCheckOrder;
import com.hx.tv.pay.model.NewProductResponse;
import com.hx.tv.pay.model.ProductInfo;
import com.hx.tv.pay.ui.activity.PayActivity;
import com.hx.tv.pay.ui.adapter.ProductAdapter;
import com.hx.tv.pay.ui.view.PayUserInfoLayout;

import paydialog.PayDialog;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;

import app.tv.TvUtils;

import app.toast.ToastUtils;

import app.globals.StringConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.info.PayStateEvent;

import account.AccountUpdateEvent;

import response.ApiResponse;

/**
 * Abstract, so concrete subclasses supply the screen; onUpKeyPressed is an empty hook they can
 * override.
 */
public abstract class UpgradeMemberFragment extends BaseErrorFragment  {
    public TextView helpCenterText;
    private TextView loginText;
    public TextView rightTopText;
    public HxRecyclerView productList;
    public PayUserInfoLayout userInfoLayout;
    private TextView payButton;
    private TextView noticeText;
    /**
     * Time in milliseconds of the last exit warning toast; 0 means none was shown yet, and
     * tryShowExitWarning applies no throttle then.
     */
    private long lastWarningTime;
    public ProductAdapter productAdapter;
    public List<ProductInfo> products = new ArrayList<>();
    public AimeeBusiness upgradeBusiness;
    public AimeeBusiness userInfoBusiness;
    private AimeeBusiness payBusiness;
    /**
     * True while a check-orders request is in flight; createOrder returns early while it is set,
     * so overlapping poll ticks do not start a second request.
     */
    public boolean paying = false;


    /**
     * Index into products, read when reporting a successful payment; price and billing interval
     * are only added when it passes the bounds check in the success handler.
     */
    public int selectedIndex;
    public String pendingOrderNo;
    /**
     * Holds at most 10 order ids, and the whole queue is passed to the checkOrders request on each
     * poll.
     */
    public LimitQueue<String> recentIds = new LimitQueue<>(10);
    public Dialog loadingDialog;
    private boolean pendingFocus = true;
    /**
     * Product id to focus when products arrive; it is cleared after its first match, so a later
     * reload falls back to the recommended product.
     */
    public String focusProductId = "";
/**
 * Entry source read from the host activity's intent, defaulting to 0; it is forwarded to
 * PayActivity and used to build reportBean.
 */
public int payFrom;

    public PayReportBean reportBean=new PayReportBean();
    /**
     * Set only after a successful order check; onAimeeAccountUpdateFinishEvent closes the activity
     * only when it is true.
     */
    private Boolean paySuccess =false;



    @Override
    public int getLayoutId() {
        return R.layout.upgrade_member_fragment;
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View root) {
        super.onLayoutInflated(inflater, root);
        helpCenterText = root.findViewById(R.id.pay_help_center_tv);
        loginText = root.findViewById(R.id.pay_login_tv);
        productList = root.findViewById(R.id.pay_product_rv);
        userInfoLayout = root.findViewById(R.id.pay_user_ll);
        payButton = root.findViewById(R.id.pay_tv);
        noticeText = root.findViewById(R.id.pay_tv_notice);
        rightTopText = root.findViewById(R.id.upgrade_member_right_top_text);
        // The pay button launches PayActivity under request code 99, which onActivityResult
        // matches.
        payButton.setOnClickListener(this::onRetryClicked);
        noticeText.setOnClickListener(this::showUpgradeNotice);
        helpCenterText.setOnClickListener(UpgradeMemberFragment::openHelpCenter);
        // D-pad up on the help text is consumed and routed to onUpKeyPressed instead of moving
        // focus normally.
        helpCenterText.setOnKeyListener(this::onHelpKey);
        // The divider only adds a 3dp gap between rows.
        RecyclerView.ItemDecoration itemDecoration = new DividerDecoration.Builder(getContext())
                .setHeight(AutoSizeUtils.dp2px(getContext(), 3))
                .build();
        productList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        productList.addItemDecoration(itemDecoration);
        productAdapter = new ProductAdapter(getContext());
        productList.setAdapter(productAdapter);
        productList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Empty by default; override to react when D-pad up is pressed on the help-center text.
     */
    public void onUpKeyPressed() {

    }

    /**
     * Opens PayActivity with the entry source and this page's route and waits for a result under
     * request code 99; a result of 66 closes this activity as well.
     */
    private void onRetryClicked(View view) {
        Intent intent = new Intent(getContext(), PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("aimee.intent.extra.PAY_FROM", payFrom);
        bundle.putString("extra_from", "/pay/upgrade_member");
        bundle.putString("extra_exit", "1");
        intent.putExtras(bundle);
        startActivityForResult(intent, 99);
    }

    /**
     * Builds the upgrade notice from the account manager's end times: remaining member days,
     * remaining SVIP days and the days gained by upgrading. Day counts round up, so 36 hours left
     * shows as 2 days.
     */
    private void showUpgradeNotice(View view) {
        View dialogView = getLayoutInflater().inflate(R.layout.pay_upgrade_notice,null);
        Dialog dialog = new AlertDialog.Builder(view.getContext(),R.style.PayDialogStyle).setView(dialogView).create();
        dialog.show();
        // Sized after show(). The 450dp height leaves room for the SVIP expiry line; once the SVIP
        // end time has passed, that line is hidden and 425dp is used.
        if(dialog.getWindow()!=null){
            //判断是否有超会过期的标签
            int height;
            if(UserAccountManager.getInstance().getSvipEndTime()> UserAccountManager.getInstance().getSysTime()){
                height = AutoSizeUtils.dp2px(view.getContext(),450);
            }else{
                height = AutoSizeUtils.dp2px(view.getContext(),425);
            }
            dialog.getWindow().setLayout(AutoSizeUtils.dp2px(view.getContext(),587),height);
        }
        TextView leaveTime = dialogView.findViewById(R.id.pay_upgrade_notice_leave);
        TextView leaveDate = dialogView.findViewById(R.id.pay_upgrade_notice_leave_message);
        TextView sleaveTime = dialogView.findViewById(R.id.pay_upgrade_notice_s_leave);
        TextView sleaveDate = dialogView.findViewById(R.id.pay_upgrade_notice_s_leave_message);
        TextView upgrade = dialogView.findViewById(R.id.pay_upgrade_notice_use);
        int leaveDays = 0;
        // Computed only when an end time is recorded; otherwise the dialog shows 0 days.
        if (UserAccountManager.getInstance().getVipEndTime() > 0) {
            leaveDays = (int) Math.ceil((UserAccountManager.getInstance().getVipEndTime() - UserAccountManager.getInstance().getSysTime()) / (1000.0 * 60 * 60 * 24));
        }
        leaveTime.setText(leaveDays+"天");
        int sleaveDays = 0;
        if(UserAccountManager.getInstance().getSvipEndTime()>UserAccountManager.getInstance().getSysTime()){
            sleaveDays = (int) Math.ceil((UserAccountManager.getInstance().getSvipEndTime() - UserAccountManager.getInstance().getSysTime()) / (1000.0 * 60 * 60 * 24));
        }
        sleaveTime.setText(sleaveDays+"天");
        // The upgrade gain prefers the first product's upgradeDays. Otherwise it is member days
        // minus SVIP days, so 30 left with 10 SVIP gives 20.
        if(products.size() > 0 && products.get(0).upgradeDays > 0){
            upgrade.setText(products.get(0).upgradeDays + "天");
        }else{
            upgrade.setText(leaveDays - sleaveDays+"天");
        }
        Date date = new Date();
        // Formats end times as year.month.day; any exception here is only printed, and the date
        // labels keep their layout text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        try{
            if (UserAccountManager.getInstance().getVipEndTime() > 0) {
                date.setTime(UserAccountManager.getInstance().getVipEndTime());
                leaveDate.setText("有效期至：" + simpleDateFormat.format(date));
            }
            if (UserAccountManager.getInstance().getSvipEndTime() > UserAccountManager.getInstance().getSysTime()) {
                date.setTime(UserAccountManager.getInstance().getSvipEndTime());
                sleaveDate.setText("有效期至：" + simpleDateFormat.format(date));
            } else {
                sleaveDate.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes to the help page through LaunchRouter; it is static because it needs no fragment
     * state.
     */
    private static void openHelpCenter(View view) {
        LaunchRouter.openRoute("/my/activity/help");
    }

    /**
     * Reads the volatile destroyed flag, so the poll stops rescheduling once onDestroy has run.
     */
    private static boolean isDestroyed(UpgradeMemberFragment upgradeMemberFragment) {
        return upgradeMemberFragment.destroyed;
    }

    /**
     * Handles only the key-down of D-pad up and returns true to consume it; other keys fall
     * through to default handling.
     */
    private boolean onHelpKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            onUpKeyPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResultBusiness(String id, ApiResponse response) {
        if (response == null || response.getData() == null) return;
        NewProductResponse data = (NewProductResponse) response.getData();
        products.clear();
        products.addAll(data.getOldProductList());
        boolean hasBookmark = false;
        for (int index = 0; index < (products.size()); index++) {
            ProductInfo product = products.get(index);
            if (focusProductId.equals(product.getId())) {
                hasBookmark = true;
                product.isRequestFocus = true;
                product.hasFocus = true;
                productAdapter.setSelectedPosition(index);
                focusProductId = "";
                break;
            }
        }

        if (!hasBookmark) {
            for (int index = 0; index < products.size(); index++) {
                ProductInfo product = products.get(index);
                if ("1".equals(product.getIs_recommend())) {
                    // For logged-in users, a recommended row at index 4 or later is scrolled into
                    // view; the scroll is posted, so it runs after setProducts below.
                    if (UserAccountManager.getInstance().isLoggedIn() && index >= 4) {
                        final int l = index;
                        productList.post(() -> scrollProductTo(l));
                    }
                    product.isRequestFocus = true;
                    product.hasFocus = true;
                    productAdapter.setSelectedPosition(index);
                    hasBookmark = true;
                }
            }
        }

        // The corner text comes from the first product's record, using the field for the current
        // server brand; an empty list or a missing record clears it.
        if (products.isEmpty() || products.get(0).record == null) {
            rightTopText.setText("");
        } else {
            if ("BESTV".equals(AppSettings.getInstance().getServerBrand())) {
                rightTopText.setText(products.get(0).record.getBest());
            } else {
                rightTopText.setText(products.get(0).record.getCibn());
            }
        }
        productAdapter.setProducts(products);
        // When no row was chosen, the first row gets focus for out-of-activity payment or a
        // logged-in user; it is posted so the row view exists by then.
        if ((PayType.Companion.getThisPay() == PayType.OutActivityPay || UserAccountManager.getInstance().isLoggedIn())
                && !hasBookmark && productList.getLayoutManager() != null) {
            try {
                productList.post(this::focusFirstProduct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scrollProductTo(int index) {
        if (productList != null && productList.getLayoutManager() != null) {
            productList.getLayoutManager().scrollToPosition(index);
        }
    }

    private void focusFirstProduct() {
        if (productList != null && productList.getLayoutManager() != null) {
            // findViewByPosition returns null until row 0 is laid out, and in that case nothing is
            // focused.
            View view = productList.getLayoutManager().findViewByPosition(0);
            if (view != null) view.requestFocus();
        }
    }

    @Override
    public void loadData(boolean fromMemory, @NonNull Bundle bundle) {
        super.loadData(fromMemory, bundle);
        // Each load triggers the product request, whose response arrives in onResultBusiness.
        userInfoBusiness.fetch(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // 66 is the result this fragment's own success path sets, so a successful PayActivity
        // closes this screen too.
        if (requestCode == 99 && resultCode == 66) {
            finishActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLog.infoDetail("onCreate");
        // The product request is created here, before loadData fires it, and this fragment listens
        // for its result.
        userInfoBusiness = new AimeeBusiness(PayApiClient.INSTANCE.getProductSpu3003());
        userInfoBusiness.setListener(this);
        // Registered here and unregistered in onDestroy, pairing with the @Subscribe method below.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            // Without a host activity, payFrom stays 0 and reportBean keeps its default instance.
            payFrom = getActivity().getIntent().getIntExtra("aimee.intent.extra.PAY_FROM", 0);
            reportBean = TvUtils.buildPayReport(payFrom);
        }
        paySuccess=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A poll tick that runs after this point sees the flag and stops rescheduling.
        destroyed = true;
        if (business != null) {
            business.release();
        }
        if (upgradeBusiness != null) {
            upgradeBusiness.release();
        }
        if (payBusiness != null) {
            payBusiness.release();
        }
        recentIds.clear();
        handler.removeCallbacks(pollRunnable);
        // Clearing all callbacks and messages also drops anything else that was posted to this
        // handler.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created as a field, so it posts to the looper of the thread that instantiates the fragment.
     */
    public Handler handler = new Handler();
    // Polls the order state every 5 seconds until the fragment is destroyed
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick checks orders and schedules the next one. createOrder skips while a check
            // is in flight, and the success path and non-4017 error paths remove this runnable to
            // end the loop.
            if (!isDestroyed(UpgradeMemberFragment.this)) {
                createOrder(pendingOrderNo);
                handler.postDelayed(this, 5000);
            }
        }
    };
    private volatile boolean destroyed = false;
    /**
     * Only logged-in users are warned. The first call shows the toast and returns true, and a
     * second call within 5000 ms returns false. After 5 seconds the warning shows again, for
     * example at 0 s true, at 3 s false, at 7 s true.
     */
    public boolean tryShowExitWarning() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (lastWarningTime != 0 && (System.currentTimeMillis() - lastWarningTime) <= 5000)
                return false;
            lastWarningTime = System.currentTimeMillis();
            ToastUtils.makeLongToast("温馨提示：如果您在购买中，请勿退出该页面");
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountUpdateFinishEvent(AccountUpdateEvent event) {
        if (paySuccess) {
            finishActivity();
        }

    }



    /**
     * Each call builds a new payBusiness over recentIds and refreshes it, replacing the previous
     * object, so onDestroy releases only the latest. The callbacks toggle paying so that only one
     * check runs at a time.
     */
    private void createOrder(String orderNo) {
        if (paying) return;
        payBusiness = new AimeeBusiness(PayApiClient.INSTANCE.checkOrders(recentIds));
        payBusiness.setListener(new BusinessCallback() {
            @Override
            public void onStartBusiness(String businessName) {
                paying = true;
            }

            @Override
            public void onErrorBusiness(String businessName, AimeeException e) {
                paying = false;
                // Code 4017 is left silent and the poll keeps running. Any other error shows a
                // dialog for out-of-activity payment when attached, or a toast otherwise, and then
                // stops polling.
                if (e.getErrorCode() == 4017) {

                } else {
                    if (PayType.Companion.getThisPay() == PayType.OutActivityPay) {
                        if (getActivity() != null){
                            PayDialog payDialog = new PayDialog(getActivity(), R.style.transparentDialog,getActivity().getString(R.string.pay_notice_update_message));
                            payDialog.show();
                        }
                    } else {
                        ToastUtils.makeLongToast(e.getMessage());
                    }
                    handler.removeCallbacks(pollRunnable);
                }
            }

            @Override
            public void onResultBusiness(String businessName, ApiResponse response) {
                // Any result here is treated as paid: the loading dialog closes, polling stops,
                // and PayStateEvent(false) is posted.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                paying = false;
                handler.removeCallbacks(pollRunnable);
                ToastUtils.makeLongToast("支付成功");
                EventBus.getDefault().post(new PayStateEvent(false));
                try {
                    NewCheckOrder newCheckOrder = (NewCheckOrder) response.getData();
                    // Refreshes user info and stores the order number in the global
                    // StringConstants fields.
                    UserAccountManager.getInstance().fetchUserInfoWithListener("pay", null);
                    StringConstants.emptyLabel = "1";
                    StringConstants.emptyText = newCheckOrder.getOrderNo();
                    // Reports only when a pay SDK is registered; a non-numeric payTime throws into
                    // the catch below, and the report is then skipped.
                    if (LaunchRouter.getPaySdk() != null) {
                        PayReport movie = new PayReport();
                        movie.orderId = newCheckOrder.getOrderNo();
                        movie.userId = UserAccountManager.getInstance().getUserId2()+"";
                        // Product details are added only when selectedIndex passes this check;
                        // otherwise the report carries just the order and user ids.
                        if(selectedIndex > 0 && selectedIndex < products.size()){
                            movie.setType(products.get(selectedIndex).getBillinginterval());
                            movie.amountPaid = products.get(selectedIndex).getPrice();
                            if(newCheckOrder.getPayTime() != null){
                                movie.payTime = Long.parseLong(newCheckOrder.getPayTime());
                            }else{
                                movie.payTime = System.currentTimeMillis();
                            }
                            movie.movie=null;
                        }
                        LaunchRouter.getPaySdk().reportPay(movie);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                if(getActivity()!= null ){
                    // Result 66 is the same code this fragment checks in onActivityResult.
                    getActivity().setResult(66);
                }
                // Set last; the activity finishes on the next AccountUpdateEvent.
                paySuccess=true;
            }
        });
        payBusiness.refresh();
    }


}
