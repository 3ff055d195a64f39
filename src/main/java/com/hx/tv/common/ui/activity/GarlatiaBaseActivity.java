/*
 * Base activity that sets global AppConfig flags before the framework onCreate runs. It works out
 * autoPlay from memory, source and a list of excluded devices, records total RAM in GB, and stores
 * the network state. It then registers with EventBus and a home-key receiver. UpdateState events
 * open one optional upgrade dialog or one forced market dialog, guarded by static fields that this
 * class never clears. Loading dialogs from ThirdLoginEvent follow the same show, defer and dismiss
 * rules as BaseSinglePaneDarkActivity.
 */
package com.hx.tv.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.github.norderel.android.aimee.app.AimeeActivity;
import com.hx.tv.common.AppSettings;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.R;
import com.hx.tv.common.bean.UpdateInfoBean;
import com.hx.tv.common.broadcast.HomeKeyEventBroadCastReceiver;
import com.hx.tv.common.dialog.UpgradeDialog;
import com.hx.tv.common.util.DeviceInfo2;
import com.hx.tv.common.util.GLog;

import androidx.annotation.Nullable;

import app.tv.AppConfig;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.dialog.UpgradeMarketDialog;
import app.ui.dialog.LoadingDialog;

import events.ThirdLoginEvent;
import update.info.UpdateState;

public abstract class GarlatiaBaseActivity extends AimeeActivity {

    private boolean paused = false;
    /**
     * Static and public, so once it is set, every instance skips later optional upgrade events.
     */
    public static volatile UpdateInfoBean upgradeInfo;
    private static volatile String pendingUpgradeUrl;
    private boolean loadingDialogPending = false;

    private final HomeKeyEventBroadCastReceiver homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
    private Dialog loadingDialog = null;

    /**
     * No-op hooks called when either upgrade dialog is shown or dismissed.
     */
    public void onUpgradeDialogShow() {
    }

    public void onUpgradeDialogDismiss() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpgradeEvent(UpdateState event) {
        GLog.error("isPause:" + paused + " " + this);
        // A paused activity drops the event. It is not queued, so resuming does not bring it back.
        if (paused) {
            return;
        }
        // Optional update path. It needs update info, and only the first such event is shown,
        // because upgradeInfo is static. A forced event without a URL, or an optional one without
        // info, does nothing.
        if (!event.isForced() && event.getUpdateInfo() != null) {
            GLog.error("upgradeInfo:" + upgradeInfo);
            if (upgradeInfo != null) {
                return;
            }
            upgradeInfo = event.getUpdateInfo();
            Dialog dialog = new UpgradeDialog(this, upgradeInfo);
            dialog.setOnShowListener(dialog1 -> onUpgradeDialogShow());
            dialog.setOnDismissListener(dialog12 -> onUpgradeDialogDismiss());
            dialog.show();
        } else if (event.isForced() && event.getDownloadUrl() != null) {
            if (pendingUpgradeUrl != null) {
                return;
            }
            pendingUpgradeUrl = event.getDownloadUrl();
            Dialog dialog = new UpgradeMarketDialog(this, pendingUpgradeUrl);
            dialog.setOnShowListener(dialog1 -> onUpgradeDialogShow());
            dialog.setOnDismissListener(dialog12 -> onUpgradeDialogDismiss());
            dialog.show();
        }
    }

    /**
     * onStop calls this, so a subclass that overrides it changes what happens on stop.
     */
    public void doOnStop() {
        ((BaseApplication) getApplication()).doOnStop();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            ActivityManager activityService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (activityService == null) {
                // Without ActivityManager, memory cannot be read, so autoPlay is switched off.
                AppConfig.autoPlay = false;
            } else {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityService.getMemoryInfo(memoryInfo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.##");
                    double d = memoryInfo.totalMem;
                    Double.isNaN(d);
                    // Total RAM in bytes divided by 1024 three times gives GB with up to two
                    // decimals. For example, 2147483648 bytes is formatted as "2".
                    AppConfig.pendingResult = decimalFormat.format((float) (d / 1024.0d / 1024.0d / 1024.0d));
                }
                // && binds tighter than ||, so autoPlay turns on when total RAM exceeds 1610612736
                // bytes (1.5 GB), or whenever the source is not Haixin. A Haixin device with 1 GB
                // gets false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && memoryInfo.totalMem > 1610612736 || !AppConfig.isSourceHaixin()) {
                    AppConfig.autoPlay = true;
                } else {
                    AppConfig.autoPlay = false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The listed device/SDK pairs and models force autoPlay off even when memory allows it.
        // Both spellings of the device name appear because equals is case-sensitive.
        if ((Build.DEVICE + "_" + Build.VERSION.SDK_INT).equals("Hi3751V551_24") || (Build.DEVICE + "_" + Build.VERSION.SDK_INT).equals("Hi3751v551_24")) {
            AppConfig.autoPlay = false;
        }
        if ("9R10_E690U".equals(DeviceInfo2.getModel()) || "LCD_42SFMTCCA_B".equals(DeviceInfo2.getModel())
                || "LetvX50Air".equals(DeviceInfo2.getModel())
                || "Letv_X3-43".equals(DeviceInfo2.getModel())) {
            AppConfig.autoPlay = false;
        }
        // The final AppSettings memory check can only turn autoPlay off, never on.
        if (AppConfig.autoPlay) {
            AppConfig.autoPlay = AppSettings.getInstance().hasEnoughMem();
        }
        GLog.infoDetail("hasEnoughMem:" + AppConfig.autoPlay);
        AppConfig.ready = AppConfig.isNetworkConnected(this);
        // Every global above is written before super.onCreate, so code reached from the parent's
        // setup sees the new values.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        //(Android 14) + targetSdk 34 广播需要标记（主动接收很多系统广播）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From Android 14 the export flag is required. Earlier releases use the plain
            // overload.
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context
                    .RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Throws if the receiver is not registered. The error is only logged.
        try {
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The HaiXinPay flavour keeps the dialog showing while paused.
            if (!"HaiXinPay".equals(((BaseApplication) getApplicationContext()).getFlavourPay()))
                loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (loadingDialogPending) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseApplication) getApplication()).doOnStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        doOnStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginEvent(ThirdLoginEvent event) {
        if (event.show) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The old dialog is dismissed before it is replaced, so two never stack.
            loadingDialog = new LoadingDialog(this, R.style.transparentDialog, R.layout.loading_dialog, event.message);
            if (!paused) {
                loadingDialog.show();
            } else {
                loadingDialogPending = true;
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialogPending = false;
        }
    }
}
