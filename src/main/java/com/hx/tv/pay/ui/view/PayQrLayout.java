/*
 * Container that holds one of two panels: the QR payment panel for logged-in users or the login
 * prompt. It forwards calls to whichever panel fits. Both panels are built once in initLayouts and
 * swapped with removeAllViews plus addView, each 227 dp wide. Most forwarding methods check
 * isShown first, so product data and QR results meant for a panel that is not showing are dropped.
 */
package com.hx.tv.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hx.tv.common.util.GLog;
import com.hx.tv.pay.model.PrePayOrderResponse;
import com.hx.tv.pay.model.ProductInfo;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 支付二维码布局
 */
public class PayQrLayout extends FrameLayout {
    /**
     * Both panels are created in initLayouts during construction; the forwarding methods without
     * null checks rely on that.
     */
    public PayQrLoginLayout loginLayout;
    public PayQrNotLoginLayout notLoginLayout;

    public PayQrLayout(Context context) {
        super(context);
        initLayouts(context);
    }

    public PayQrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayouts(context);
    }

    public PayQrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayouts(context);
    }

    public void releaseBitmap() {
        if (loginLayout != null) {
            loginLayout.recycleBitmap();
        }
    }

    public void initLayouts(Context context) {
        loginLayout = new PayQrLoginLayout(context);
        notLoginLayout = new PayQrNotLoginLayout(context);
        // Starts with the login panel attached and in its loading state.
        showLoginLayout();
    }

    public void focusNotLoginLayout() {
        if (notLoginLayout != null) {
            notLoginLayout.requestLoginFocus();
        }
    }

    public void showLoadFail() {
        loginLayout.showRefreshFail();
    }

    public void showMessage(String message) {
        loginLayout.showMessage(message);
    }

    public void postPaidEvent() {
        loginLayout.postPaidEvent();
    }

    public void showAlreadySubscribed() {
        loginLayout.showAlreadySubscribed();
    }

    public void showNotLogin(boolean isFocus) {
        // isShown is false while the panel is detached, and also while this container or an
        // ancestor is hidden. In either case the container is cleared and the panel is re-added.
        if (!notLoginLayout.isShown()) {
            removeAllViews();
            LayoutParams layoutParams = new LayoutParams(AutoSizeUtils.dp2px(getContext(),227), LayoutParams.WRAP_CONTENT);
            addView(notLoginLayout, layoutParams);
            // Focus is requested right after the panel is added. The isFocus branch below requests
            // it again when the panel was already showing.
            notLoginLayout.requestLoginFocus();
        }
        if (isFocus) {
            notLoginLayout.requestLoginFocus();
        }
    }

    public void showLoginLayout() {
        if (!loginLayout.isShown()) {
            removeAllViews();
            LayoutParams layoutParams = new LayoutParams(AutoSizeUtils.dp2px(getContext(),227), LayoutParams.WRAP_CONTENT);
            addView(loginLayout, layoutParams);
        }
        // showLoading runs on every call, even when the panel was already showing, so the status
        // goes back to loading.
        loginLayout.showLoading();
    }

    public void updateQr(PrePayOrderResponse result) {
        GLog.infoDetail("payQrLoginLayout.isShown():" + loginLayout.isShown());
        // A QR result that arrives while the login panel is not showing is discarded.
        if (loginLayout.isShown()) {
            loginLayout.loadQr(result);
        }
    }

    public void refreshQr() {
        loginLayout.showScannerOnMain();
    }

    public void setData(ProductInfo productInfo) {
        GLog.infoDetail("payQrLoginLayout.isShown:" + loginLayout.isShown());
        // Only the panel that is showing gets the product info; if neither is showing, the info is
        // dropped.
        if (loginLayout.isShown()) {
            loginLayout.setData(productInfo);
        } else if (notLoginLayout.isShown()) {
            notLoginLayout.setData(productInfo);
        }
    }

    public void setItemKeyListener(View.OnKeyListener onKeyListener) {
        if (notLoginLayout != null) {
            notLoginLayout.setItemKeyListener(onKeyListener);
        }
    }

    public void setProductId(String productId) {
        if (loginLayout != null) {
            loginLayout.setProductId(productId);
        }
    }
}
