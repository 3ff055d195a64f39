/*
 * Runs a TV payment screen: it loads a product list, picks which product row gets focus, and polls
 * order status once an order exists. onCreate builds the product request with this fragment as its
 * listener and registers on EventBus; loadData fetches it, and onResultBusiness fills productList,
 * may drop one renewal product, chooses focus and feeds productAdapter. Once orderNo and
 * recentOrderNos hold an order and pollRunnable is posted on handler, checkOrder queries every
 * recent order; on a paid result it dismisses payDialog, reports the payment, sets activity result
 * 66 and arms canFinishActivity, so the next AccountUpdateEvent finishes the activity. onDestroy
 * releases all requests, stops polling and unregisters.
 */
package com.hx.tv.pay.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import errorui.BaseErrorFragment;

import com.github.norderel.android.aimee.business.BaseBusiness;
import com.github.norderel.android.aimee.error.AimeeException;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.bean.PayReport;
import com.hx.tv.common.bean.PayReportBean;
import com.hx.tv.common.model.price.ThirdEntrust;
import com.hx.tv.common.ui.adapter.divider.DividerDecoration;
import com.hx.tv.common.ui.view.HxRecyclerView;
import com.hx.tv.common.util.GLog;
import com.hx.tv.common.util.LimitQueue;
import com.hx.tv.pay.PayType;
import com.hx.tv.pay.R;
import com.hx.tv.pay.api.PayApiClient;
import com.hx.tv.pay.model.NewCheckOrder;
import com.hx.tv.pay.model.NewProductResponse;
import com.hx.tv.pay.model.OrderResult;
import com.hx.tv.pay.model.ProductInfo;
import com.hx.tv.pay.ui.adapter.ProductAdapter;
import com.hx.tv.pay.ui.view.PayUserInfoLayout;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;

import app.tv.TvUtils;

import app.toast.ToastUtils;

import app.globals.StringConstants;
import app.globals.TradeCache;

import account.AccountUpdateEvent;

import response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.info.PayStateEvent;

public abstract class PayBaseFragment extends BaseErrorFragment {

    private TextView memberProtocolTv;
    private TextView memberContinueProtocolTv;
    private TextView memberOrderTv;
    public TextView helpCenterTv;
    public HxRecyclerView productRecyclerView;
    public PayUserInfoLayout userInfoLayout;
    public TextView rightTopText;
    public List<ProductInfo> productList = new ArrayList<>();
    public Dialog payDialog;
    public BaseBusiness accountBusiness;
    public BaseBusiness priceBusiness;
    private BaseBusiness checkOrderBusiness;
    public ProductAdapter productAdapter;

    public String orderNo;
    /**
     * Set true when a status request starts and false when it returns or fails; checkOrder returns
     * early while it is true, so a 5-second tick never overlaps a slow request.
     */
    public boolean orderRequesting = false;

    /**
     * Built with a limit of 10. Every status check sends this whole queue, and a "scanned"
     * response counts only when the order being checked is in it. Cleared in onDestroy.
     */
    public LimitQueue<String> recentOrderNos = new LimitQueue<>(10);

    private boolean firstLoad = true;
    public int selectedPosition = 0;
    /**
     * Matched against product ids in onResultBusiness and cleared after a match, so a requested
     * product gets focus once, on the first list that contains it.
     */
    public String pendingProductId = "";
    /**
     * Reset to false in onCreate and set true only after a paid result; finishing waits for the
     * account refresh started in that callback to post its update event.
     */
    private Boolean canFinishActivity = false;

    // Polls the order state every 5 seconds until the fragment is destroyed.
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag stops the runnable from posting itself again; removeCallbacks in onDestroy
            // alone cannot stop a run already executing, which would post the next tick.
            if (!PayBaseFragment.this.destroyed) {
                checkOrder(orderNo);
                handler.postDelayed(this, 5000);
            }
        }
    };

    public PayReportBean payReportBean = new PayReportBean();
    public int payFrom;

    // Called when the key "up" is pressed on the help entry; subclasses may override.
    public void onMoveUpFromProducts() {}

    // Called when a recently created order has been scanned; subclasses may override.
    public void onOrderPaid() {}

    /**
     * The request carries recentOrderNos, not just checkedOrderNo; the argument only decides
     * whether a scanned code is reported through onOrderPaid. A new request object replaces
     * checkOrderBusiness on each call.
     */
    private void checkOrder(String checkedOrderNo) {
        if (orderRequesting) {
            return;
        }
        checkOrderBusiness = new BaseBusiness(PayApiClient.INSTANCE.checkOrders(recentOrderNos));
        checkOrderBusiness.setListener(new BusinessCallback() {
            @Override
            public void onStartBusiness(String requestTag) {
                orderRequesting = true;
            }

            @Override
            public void onErrorBusiness(String requestTag, AimeeException e) {
                orderRequesting = false;
                try {
                    // A scanned code for a recent order calls onOrderPaid and returns without
                    // removing pollRunnable, so polling continues toward the final paid state.
                    if (recentOrderNos != null && recentOrderNos.contains(checkedOrderNo) && OrderResult.isScanned(e.getErrorCode())) {
                        onOrderPaid();
                        return;
                    }
                    // Error code 4017 is ignored and polling continues; any other error shows its
                    // message and stops polling.
                    if (e.getErrorCode() != 4017) {
                        ToastUtils.makeLongToast(e.getMessage());
                        handler.removeCallbacks(pollRunnable);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResultBusiness(String requestTag, ApiResponse result) {
                GLog.e("PayFragment.this.orderNo:" + orderNo + " result.getResponseCode():" + result.getResponseCode());
                orderRequesting = false;
                try {
                    // Any response that is not a scanned code for a recent order falls through and
                    // is handled as a successful payment.
                    if (recentOrderNos != null && recentOrderNos.contains(checkedOrderNo) && OrderResult.isScanned(result.getResponseCode())) {
                        onOrderPaid();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                handler.removeCallbacks(pollRunnable);
                ToastUtils.makeLongToast("支付成功");
                EventBus.getDefault().post(new PayStateEvent(false));

                try {
                    NewCheckOrder order = (NewCheckOrder) result.getData();
                    UserAccountManager.getInstance().fetchUserInfoWithListener("pay", null);
                    // Stores "1" and the paid order number in shared static fields of
                    // StringConstants.
                    StringConstants.emptyLabel = "1";
                    StringConstants.emptyText = order.getOrderNo();

                    if (LaunchRouter.getPaySdk() != null) {
                        PayReport payReport = new PayReport();
                        payReport.orderId = order.getOrderNo();
                        payReport.userId = UserAccountManager.getInstance().getUserId2() + "";
                        // Type, price and pay time are filled only when selectedPosition indexes
                        // productList; with selectedPosition 0 and an empty list the report
                        // carries just the order and user ids. payTime is parsed as a long,
                        // defaulting to the current time when null; a parse failure jumps to the
                        // catch and skips reportPay.
                        if (selectedPosition >= 0 && selectedPosition < productList.size()) {
                            payReport.setType(productList.get(selectedPosition).getBillinginterval());
                            payReport.amountPaid = productList.get(selectedPosition).getPrice();
                            payReport.payTime = order.getPayTime() != null ? Long.parseLong(order.getPayTime()) : System.currentTimeMillis();
                            payReport.movie = null;
                        }


                        LaunchRouter.getPaySdk().reportPay(payReport);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    // Result code 66 is set whether or not the report above succeeded.
                    getActivity().setResult(66);
                }
                canFinishActivity = true;
            }
        });
        checkOrderBusiness.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_fragment;
    }


    /**
     * Returns true when the warning is shown now. Logged-in example: a call at t=0 warns and
     * returns true, one at t=3000 returns false, one at t=6000 warns again. Signed-out users
     * always get false.
     */
    public boolean showExitWarning() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (lastTipTime != 0 && System.currentTimeMillis() - lastTipTime <= 5000) {
                return false;
            }
            lastTipTime = System.currentTimeMillis();
            tipToast = ToastUtils.makeLongToast("温馨提示：如果您在购买中，请勿退出该页面");
            return true;
        }
        return false;
    }

    /**
     * Kept so onDestroy can cancel a warning still on screen.
     */
    private Toast tipToast;
    /**
     * Zero means no warning shown yet, which the check above treats as always allowed.
     */
    private long lastTipTime;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAimeeAccountUpdateFinishEvent(AccountUpdateEvent event) {
        GLog.e("canFinishActivity:" + canFinishActivity);
        if (canFinishActivity) {
            finishActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLog.infoDetail("onCreate");
        // Only built here; loadData triggers the fetch, and results arrive in onResultBusiness
        // because this fragment is the listener.
        accountBusiness = new BaseBusiness(PayApiClient.INSTANCE.getProductSpu3002());
        accountBusiness.setListener(this);
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            // Defaults to 0 when the intent has no extra; the value selects how the payment report
            // bean is built.
            payFrom = getActivity().getIntent().getIntExtra("aimee.intent.extra.PAY_FROM", 0);
            payReportBean = TvUtils.buildPayReport(payFrom);
        }
        canFinishActivity = false;
    }

    /**
     * Volatile because pollRunnable reads it to decide whether to reschedule.
     */
    private volatile boolean destroyed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;

        if (business != null) {
            business.release();
        }
        if (accountBusiness != null) {
            accountBusiness.release();
        }
        if (priceBusiness != null) {
            priceBusiness.release();
        }
        if (checkOrderBusiness != null) {
            checkOrderBusiness.release();
        }
        if (tipToast != null) {
            tipToast.cancel();
            tipToast = null;
        }
        GLog.infoDetail("PayFragment: destroy.");
        handler.removeCallbacks(pollRunnable);
        // Also drops the two posts made by onResultBusiness and any other pending message on this
        // handler.
        handler.removeCallbacksAndMessages(null);
        recentOrderNos.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment.
     */
    public Handler handler = new Handler();

    @Override
    public void onResultBusiness(String requestTag, ApiResponse result) {
        // A null result or payload leaves the current list and adapter untouched.
        if (result == null || result.getData() == null) {
            return;
        }
        NewProductResponse response = (NewProductResponse) result.getData();
        productList.clear();
        productList.addAll(response.getOldProductList());

        ProductInfo remove = null;
        ProductInfo focused = null;
        boolean hasFocus = false;
        for (int i = 0; i < productList.size(); i++) {
            ProductInfo productInfo = productList.get(i);
            // Example: with pendingProductId "p2" and products p1,p2,p3, index 1 gets focus flags
            // and becomes the adapter selection, and the id is cleared.
            if (pendingProductId.equals(productInfo.getId())) {
                productInfo.isRequestFocus = true;
                productInfo.hasFocus = true;
                hasFocus = true;
                productAdapter.setSelectedPosition(i);
                focused = productInfo;
                pendingProductId = "";
            }

            // Only on the "HaiXinPay" flavour, a type 7 product is dropped when its entrust status
            // is 3, when status is 1 and the user has an SVIP contract, or when no entrust exists
            // and the user is contracted. remove holds only the last match, so at most one product
            // goes per response.
            if ("HaiXinPay".equals(((BaseApplication) getContext().getApplicationContext()).getFlavourPay())) {
                if (productInfo.getType() == 7) {
                    // 包月续费，且为连续包月，查询签约状态
                    ThirdEntrust thirdEntrust = TradeCache.thirdEntrusts.get(productInfo.getId());
                    if ((thirdEntrust != null &&
                            ((thirdEntrust.getStatus() == 1 && UserAccountManager.getInstance().isSvipContracted()) ||
                                    thirdEntrust.getStatus() == 3)) || thirdEntrust == null && UserAccountManager.getInstance().isSvipContracted()) {
                        remove = productInfo;
                    }
                }
            }
        }
        // Removal shifts later indexes, so the selection is re-pointed at the focused product; if
        // the removed product was the focused one, focus falls back to the recommended search
        // below.
        if (remove != null) {
            productList.remove(remove);
            if (remove == focused) {
                hasFocus = false;
            } else if (focused != null) {
                productAdapter.setSelectedPosition(productList.indexOf(focused));
            }
        }

        // Picks the first product whose is_recommend is "1". Focus flags and selection are set for
        // any user, but the scroll to rows 4 and beyond happens only when logged in or in
        // OutActivityPay.
        if (!hasFocus) {
            for (int i = 0; i < productList.size(); i++) {
                ProductInfo productInfo = productList.get(i);
                if ("1".equals(productInfo.getIs_recommend())) {
                    if ((UserAccountManager.getInstance().isLoggedIn() || PayType.Companion.getThisPay() == PayType.OutActivityPay)) {
                        if (i >= 4) {
                            final int pos = i;
                            productRecyclerView.post(() -> scrollProductTo(pos));
                        }
                    }
                    productInfo.isRequestFocus = true;
                    productInfo.hasFocus = true;
                    hasFocus = true;
                    productAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        // The banner text comes from the first product's record, choosing its BESTV text when the
        // server brand is "BESTV" and its CIBN text otherwise; it is cleared when the list is
        // empty or has no record.
        if (!productList.isEmpty()
                && productList.get(0).record != null) {
            if ("BESTV".equals(AppSettings.getInstance().getServerBrand())) {
                rightTopText.setText(productList.get(0).record.getBest());
            } else {
                rightTopText.setText(productList.get(0).record.getCibn());
            }
        } else {
            rightTopText.setText("");
        }

        productAdapter.setProducts(productList);
        GLog.infoDetail("productAdapter.getSelectedPosition():" + productAdapter.getSelectedPosition());

        // Posted so it runs after the adapter's new rows are laid out; only taken when neither a
        // pending nor a recommended product got focus.
        if ((PayType.Companion.getThisPay() == PayType.OutActivityPay
                || UserAccountManager.getInstance().isLoggedIn()) && !hasFocus) {
            if (productRecyclerView.getLayoutManager() != null) {
                try {
                    productRecyclerView.post(this::focusFirstProduct);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void scrollProductTo(int productPos) {
        if (productRecyclerView != null && productRecyclerView.getLayoutManager() != null) {
            productRecyclerView.getLayoutManager().scrollToPosition(productPos);
        }
    }

    /**
     * findViewByPosition returns null while row 0 is not laid out, in which case focus stays where
     * it was.
     */
    private void focusFirstProduct() {
        if (productRecyclerView != null && productRecyclerView.getLayoutManager() != null) {
            View view = productRecyclerView.getLayoutManager().findViewByPosition(0);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    @Override
    public void loadData(boolean isForce, @NonNull Bundle args) {
        super.loadData(isForce, args);
        accountBusiness.fetch(true);
    }

    @Override
    public void onLayoutInflated(LayoutInflater inflater, View root) {
        super.onLayoutInflated(inflater, root);
        memberProtocolTv = root.findViewById(R.id.pay_member_protocol_tv);
        memberContinueProtocolTv = root.findViewById(R.id.pay_member_continue_protocol_tv);
        memberOrderTv = root.findViewById(R.id.pay_member_order_tv);
        helpCenterTv = root.findViewById(R.id.pay_help_center_tv);
        productRecyclerView = root.findViewById(R.id.pay_product_rv);
        userInfoLayout = root.findViewById(R.id.pay_user_ll);
        rightTopText = root.findViewById(R.id.pay_right_top_text);
        // The two agreement links open the same route, with type 0 for the member agreement and 1
        // for the continuous-renewal agreement.
        memberProtocolTv.setOnClickListener(PayBaseFragment::onRetryClicked);
        memberContinueProtocolTv.setOnClickListener(PayBaseFragment::onContinueProtocolClick);
        memberOrderTv.setOnClickListener(this::onOrderClick);
        helpCenterTv.setOnClickListener(PayBaseFragment::onContactUsClicked);
        helpCenterTv.setOnKeyListener(this::onHelpKey);
        final DividerDecoration divider = new DividerDecoration.Builder(getContext())
                .setHeight(AutoSizeUtils.dp2px(getContext(), 2))
                .build();

        productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        productRecyclerView.addItemDecoration(divider);
        productAdapter = new ProductAdapter(getContext());
        productRecyclerView.setAdapter(productAdapter);
    }

    private static void onRetryClicked(View view) {
        // 会员协议
        Bundle param = new Bundle();
        param.putInt("type", 0);
        LaunchRouter.openRouteWithBundle("/my/activity/agreement", param);
    }

    private static void onContinueProtocolClick(View view) {
        Bundle param = new Bundle();
        param.putInt("type", 1);
        LaunchRouter.openRouteWithBundle("/my/activity/agreement", param);
    }

    /**
     * Signed-out users are sent to login instead of the order list.
     */
    private void onOrderClick(View view) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            LaunchRouter.openOrderActivity(view.getContext());
        } else {
            LaunchRouter.launchLogin(getActivity());
        }
    }

    /**
     * Only the key-down of DPAD_UP is consumed, returning true so the default focus search does
     * not also move focus; key-up events and other keys return false.
     */
    private boolean onHelpKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            onMoveUpFromProducts();
            return true;
        }
        return false;
    }

    private static void onContactUsClicked(View view) {
        LaunchRouter.openRoute("/my/activity/help");
    }
}
