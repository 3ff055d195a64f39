/*
 * Panel shown to users who are not logged in. It has a login button that opens the login screen
 * and the same payment label and price text as the QR panel. PayQrLayout drives it through
 * requestLoginFocus, setData and setItemKeyListener.
 */
package com.hx.tv.pay.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hx.tv.common.LaunchRouter;
import com.blankj.utilcode.util.SpanUtils;
import com.hx.tv.pay.R;
import com.hx.tv.pay.api.PayApiClient;
import com.hx.tv.pay.model.ProductInfo;

import app.tv.AppConfig;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 支付界面 未登录布局
 */
public class PayQrNotLoginLayout extends FrameLayout {
    private TextView amountHintText;
    private TextView loginButton;
    private TextView loginHintText;

    public PayQrNotLoginLayout(Context context) {
        super(context);
        initView(context);
    }

    public PayQrNotLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayQrNotLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflated without attaching; the child views are looked up on the returned root before it
        // is added below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.pay_qr_not_login_layout, this, false);
        amountHintText = rootView.findViewById(R.id.pay_amount_hint_tv);
        loginHintText = rootView.findViewById(R.id.pay_login_hint_tv);
        loginButton = rootView.findViewById(R.id.pay_im_login_tv);

        removeAllViews();
        // Width is 227 dp, as in the sibling layouts.
        LayoutParams lp = new LayoutParams(AutoSizeUtils.dp2px(context, 227), LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);

        loginButton.setOnClickListener(this::onLoginClick);
    }

    private void onLoginClick(View view) {
        LaunchRouter.launchLogin(getContext());
    }

    /**
     * The focus flags are set before each request, so focus can land on the button even if the
     * layout declares it not focusable.
     */
    public void requestLoginFocus() {
        loginButton.setFocusable(true);
        loginButton.setFocusableInTouchMode(true);
        loginButton.requestFocus();
    }


    public void setData(ProductInfo productInfo) {
        // Needs a non-empty price, not just a non-null one; otherwise the existing text is left as
        // it was.
        if (productInfo != null && !TextUtils.isEmpty(productInfo.getPrice())) {
            SpanUtils spanUtils = new SpanUtils();

            String buyTypeStr = getContext().getString(R.string.wx_pay);
            // Same label choice as the QR panel: for type 7, zhi_pay for the special source,
            // wx_zhi_pay for a VIP source, else wx_pay. Other types get wx_zhi_pay only when the
            // source is supported.
            if (productInfo.getType() == 7) {
                if (PayApiClient.INSTANCE.isCibnSpecialSource(AppConfig.sourceId)) {
                    buyTypeStr = getContext().getString(R.string.zhi_pay);
                } else {
                    if (PayApiClient.INSTANCE.isVipSource(AppConfig.sourceId)) {
                        buyTypeStr = getContext().getString(R.string.wx_zhi_pay);
                    } else {
                        buyTypeStr = getContext().getString(R.string.wx_pay);
                    }
                }
            } else {
                if (PayApiClient.INSTANCE.isSourceSupported(AppConfig.sourceId)) {
                    buyTypeStr = getContext().getString(R.string.wx_zhi_pay);
                }
            }
            SpannableStringBuilder sb = spanUtils.append(buyTypeStr)
                    .appendLine()
                    .append(productInfo.getPrice())
                    .setFontSize(30, true)
                    .setForegroundColor(Color.parseColor("#FFBA9364"))
                    .append((TextUtils.isEmpty(productInfo.getUnit()) ? "" : productInfo.getUnit()))
                    .appendLine()
                    .create();
            // Only the amount text is updated; the login hint keeps its layout text.
            amountHintText.setText(sb);
        }
    }

    /**
     * Lets the caller handle key events on the login button.
     */
    public void setItemKeyListener(View.OnKeyListener itemKeyListener) {
        if (loginButton != null) {
            loginButton.setOnKeyListener(itemKeyListener);
        }
    }
}
