/*
 * Panel that shows a payment QR code with price text and one of three status overlays: loading,
 * load failure or scanned. loadQr asks MakeHxQr for the code and reacts through callbacks. A
 * bitmap for the current productId replaces the image and hides the overlays, a null bitmap shows
 * the failure state, and a scan shows the scanned overlay on the UI thread. setProductId must be
 * called before results arrive, because onQrCreated drops bitmaps tagged with another id. Refresh
 * requests go out as QrRefreshEvent posts on the EventBus.
 */
package com.hx.tv.pay.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.util.GLog;
import com.blankj.utilcode.util.SpanUtils;
import com.hx.tv.pay.R;
import com.hx.tv.pay.api.PayApiClient;
import com.hx.tv.pay.model.PrePayOrderResponse;
import com.hx.tv.pay.model.ProductInfo;
import com.hx.tv.pay.ui.MakeHxQr;

import app.toast.ToastUtils;

import app.tv.AppConfig;

import androidx.annotation.Nullable;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

import event.QrRefreshEvent;

/**
 * 支付界面 二维码
 */
public class PayQrLoginLayout extends FrameLayout {
    private TextView amountHintText;
    private TextView hintText;
    private ImageView qrImage;

    private FrameLayout loadingLayout;
    private FrameLayout loadFailLayout;
    private FrameLayout scannerLayout;
    private TextView loadingText;

    /**
     * Last bitmap accepted in onQrCreated, kept so that recycleBitmap can release it.
     */
    private Bitmap qrBitmap;

    /**
     * Product id expected in QR results; a result whose id is non-null and differs from this one
     * is ignored.
     */
    public String productId = "";

    public PayQrLoginLayout(Context context) {
        super(context);
        initView(context);
    }

    public PayQrLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayQrLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void recycleBitmap() {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }

    public void initView(Context context) {
        // Inflated without attaching, then added with an explicit 227 dp width and wrap-content
        // height.
        View rootView = LayoutInflater.from(context).inflate(R.layout.pay_qr_login_layout, this, false);
        removeAllViews();
        LayoutParams lp = new LayoutParams(AutoSizeUtils.dp2px(context,227), LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);

        loadingLayout = rootView.findViewById(R.id.pay_loading_fl);
        loadFailLayout = rootView.findViewById(R.id.pay_load_fail_fl);
        scannerLayout = rootView.findViewById(R.id.pay_scanner_fl);

        amountHintText = rootView.findViewById(R.id.pay_amount_hint_tv);
        qrImage = rootView.findViewById(R.id.pay_amount_qr_tv);
        hintText = rootView.findViewById(R.id.pay_hint_tv);
        loadingText = rootView.findViewById(R.id.pay_qr_loading_text);

        TextView scannerText = rootView.findViewById(R.id.pay_qr_scanner_text);
        scannerText.setText(Html.fromHtml("扫描成功，请在手机端支付<br />如需再次扫码，请按<font color=\"#D4B992\">【OK】</font>键刷新"));

        // Clicking the loading overlay asks for a new QR through the event bus instead of
        // reloading here.
        loadingLayout.setOnClickListener(this::onRefreshClick);
    }

    private void onRefreshClick(View v) {
        EventBus.getDefault().post(new QrRefreshEvent());
    }

    public void showRefreshFail() {
        loadFailLayout.setVisibility(VISIBLE);
        scannerLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        GLog.infoDetail("refreshFail");
        // A placeholder image replaces the QR so an old code is not left on screen.
        qrImage.setImageResource(R.drawable.qr_code_not_show);
    }

    public void showMessage(String message) {
        hideStatusLayouts();
        hintText.setText(message);
        amountHintText.setText("温馨提示");
        hintText.setVisibility(VISIBLE);
        // Clears the bitmap from the image view as well as hiding it.
        qrImage.setImageBitmap(null);
        qrImage.setVisibility(GONE);
    }

    public void postPaidEvent() {
        // Posts a refresh only while the scanned overlay is visible, so this does nothing until a
        // scan has been reported.
        if (scannerLayout.getVisibility() == VISIBLE) {
            EventBus.getDefault().post(new QrRefreshEvent());
        }
    }

    public void hideStatusLayouts() {
        loadFailLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        scannerLayout.setVisibility(GONE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        if (loadingText != null) {
            loadingText.setText("刷新中");
        }
        loadFailLayout.setVisibility(GONE);
        scannerLayout.setVisibility(GONE);
    }

    public void showAlreadySubscribed() {
        hintText.setText("您已开通连续付费套餐\n无须重复开通");
        amountHintText.setText("温馨提示");
        hintText.setVisibility(VISIBLE);
        qrImage.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        loadFailLayout.setVisibility(GONE);
        scannerLayout.setVisibility(GONE);
    }

    public void loadQr(PrePayOrderResponse result) {
        MakeHxQr.Companion.getInstance().loadPayQr(result, 200, new MakeHxQr.QrResultCallback() {
            @Override
            public void onPaySuccess() {
                GLog.infoDetail("二维码支付成功。");
            }

            @Override
            public void onPayNoResult() {
                // On no result or failure, every overlay is hidden and the current QR image stays;
                // failure also shows a long toast.
                loadingLayout.setVisibility(GONE);
                loadFailLayout.setVisibility(GONE);
                scannerLayout.setVisibility(GONE);
                GLog.infoDetail("支付没有结果。");
            }

            @Override
            public void onPayFailed() {
                loadingLayout.setVisibility(GONE);
                loadFailLayout.setVisibility(GONE);
                scannerLayout.setVisibility(GONE);
                ToastUtils.makeLongToast("支付失败，请重试。");
            }

            @Override
            public void onQrCreated(@Nullable Bitmap bitmap, String productId) {
                // Results for a panel that is no longer showing are ignored.
                if (!PayQrLoginLayout.this.isShown()) {
                    return;
                }
                GLog.infoDetail("productId:" + productId + " PayQrLoginLayout.this.productId:" + PayQrLoginLayout.this.productId);
                // A null id from the callback is accepted. A non-null id must match: with "A"
                // stored, a result tagged "B" is dropped.
                if (productId != null && !productId.equals(PayQrLoginLayout.this.productId)) {
                    return;
                }
                if (bitmap != null) {
                    qrBitmap = bitmap;
                    qrImage.setImageBitmap(bitmap);
                    hideStatusLayouts();
                } else {
                    showRefreshFail();
                }
            }

            @Override
            public void onScanned() {
                // 跳转到提示支付界面
                showScannerOnMain();
            }
        });
    }

    public void showScannerOnMain() {
        // showScanner changes view visibility, so it is run through
        // BackgroundRunner.runOnUiThread; callers on any thread use this method.
        BackgroundRunner.runOnUiThread(this::showScanner);
    }

    private void showScanner() {
        loadingLayout.setVisibility(GONE);
        loadFailLayout.setVisibility(GONE);
        scannerLayout.setVisibility(VISIBLE);
    }

    public void setData(ProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        // Type 7 combined with an existing SVIP contract shows the already-subscribed message.
        // Otherwise the text is built only when the price is non-null, and a null productInfo
        // changes nothing.
        if (productInfo.getType() == 7 && UserAccountManager.getInstance().isSvipContracted()) {
            showAlreadySubscribed();
        } else if (productInfo.getPrice() != null) {
            SpanUtils spanUtils = new SpanUtils();
            String buyTypeStr = getContext().getString(R.string.wx_pay);
            // Payment label: for type 7, the special source gives zhi_pay, else a VIP source gives
            // wx_zhi_pay, else wx_pay. Other types give wx_zhi_pay when the source is supported
            // and wx_pay otherwise.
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
            // Builds two lines: the payment label, then the price at 30 dp in the given color
            // followed by the unit without that styling (or nothing when the unit is empty), plus
            // a trailing line break.
            SpannableStringBuilder sb = spanUtils.append(buyTypeStr)
                    .appendLine()
                    .append(productInfo.getPrice())
                    .setFontSize(30, true)
                    .setForegroundColor(Color.parseColor("#FFBA9364"))
                    .append((TextUtils.isEmpty(productInfo.getUnit()) ? "" : productInfo.getUnit()))
                    .appendLine()
                    .create();
            GLog.infoDetail("setText:" + sb.toString());
            amountHintText.setText(sb);
            amountHintText.setVisibility(VISIBLE);
            hintText.setVisibility(GONE);
            // Shows the QR image again after showMessage or showAlreadySubscribed hid it.
            qrImage.setVisibility(VISIBLE);
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
