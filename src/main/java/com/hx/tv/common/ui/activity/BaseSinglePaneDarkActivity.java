/*
 * Base for single-pane screens. onCreate registers the activity with EventBus and a home-key
 * receiver, and onDestroy undoes both. A ThirdLoginEvent with show set replaces the loading dialog
 * with a new one carrying the event message. If the activity is paused, that dialog is held and
 * shown on the next onResume. An event with show false dismisses the dialog and clears the pending
 * flag. onStart and onStop are forwarded to BaseApplication.
 */
package com.hx.tv.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.github.norderel.android.aimee.app.AimeeSinglePaneActivity;
import com.hx.tv.common.BaseApplication;
import com.hx.tv.common.R;
import com.hx.tv.common.broadcast.HomeKeyEventBroadCastReceiver;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.dialog.LoadingDialog;

import events.ThirdLoginEvent;

public abstract class BaseSinglePaneDarkActivity extends AimeeSinglePaneActivity {

    private boolean paused = false;
    /**
     * Set when a loading dialog arrives while the activity is paused. Only a hide event clears it,
     * so until then onResume shows the dialog again after every pause that dismissed it.
     */
    private boolean loadingDialogPending = false;
    
    private final HomeKeyEventBroadCastReceiver homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
    private Dialog loadingDialog = null;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        //(Android 14) + targetSdk 34 广播需要标记（主动接收很多系统广播）
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From Android 14 the export flag must be passed when registering. Older releases use
            // the two-argument form.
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
        // Wrapped because unregisterReceiver throws if the receiver is not registered. The error
        // is only logged.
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
            // Under the HaiXinPay flavour the dialog stays on screen through the pause. Other
            // flavours dismiss it here.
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
        ((BaseApplication) getApplication()).doOnStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginEvent(ThirdLoginEvent event) {
        if (event.show) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Any earlier dialog is dismissed first, so loading dialogs never stack.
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
