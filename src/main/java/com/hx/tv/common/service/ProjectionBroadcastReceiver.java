/*
 * Broadcast receiver that passes the string extra "restart" to an optional listener. The intent is
 * dropped silently if the extra is missing or empty, or if no listener is set.
 */
package com.hx.tv.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProjectionBroadcastReceiver extends BroadcastReceiver {
    @Nullable
    private Function1<? super String, Unit> listener;

    @Nullable
    public final Function1<String, Unit> getListener() {
        return (Function1<String, Unit>) listener;
    }

    public final void setListener(@Nullable Function1<? super String, Unit> function1) {
        listener = function1;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // A null intent gives null here, which skips the whole body.
        CharSequence stringExtra = intent != null ? intent.getStringExtra("restart") : null;
        boolean z = false;
        if (stringExtra != null) {
            // An empty string counts as absent, so only a non-empty value reaches the listener.
            if (stringExtra.length() > 0) {
                z = true;
            }
            if (z) {
                Function1<? super String, Unit> function1 = listener;
                if (function1 != null) {
                    function1.invoke((String) stringExtra);
                }
            }
        }
    }
}
