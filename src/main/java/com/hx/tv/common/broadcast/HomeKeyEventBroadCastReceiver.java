package com.hx.tv.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hx.tv.common.util.GLog;

/**
 * Registered by the screens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends with the
 * reason "homekey" when the user leaves the app with the Home key.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GLog.infoDetail("system dialogs closed, reason:" + intent.getStringExtra("reason"));
    }
}
