/*
 * Dark base on top of GarlatiaBaseActivity. It keeps the screen on, converts density through
 * AutoSize on every getResources call, and ignores errors while restoring state. It also holds a
 * name-keyed map of PlayerHost instances maintained through setFragmentKeyEventListener.
 */
package com.hx.tv.common.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.github.norderel.android.logger.Logger;
import com.hx.tv.common.util.GLog;

import androidx.annotation.Nullable;

import java.util.HashMap;

import me.jessyan.autosize.AutoSizeCompat;

import host.PlayerHost;

public abstract class GarlatiaDarkActivity extends GarlatiaBaseActivity {

    public volatile boolean screenAwake = false;
    public HashMap<String, PlayerHost> fragmentKeyEventListeners;

    public GarlatiaDarkActivity() {
        this.fragmentKeyEventListeners = new HashMap<String, PlayerHost>();
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public Resources getResources() {
        // Global density is converted again before each return, so every caller gets
        // AutoSize-adjusted resources.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Any Throwable from restoring is dropped, and the activity carries on with whatever
            // state was restored before the failure.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable e) {
            // Restore failures are ignored
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setFragmentKeyEventListener(String name, PlayerHost listener) {
        GLog.infoDetail("fragmentKeyEventListener == null:" + (listener == null));
        // A null listener removes the entry for that name. A non-null one replaces any earlier
        // listener under the same name.
        if (listener == null) {
            fragmentKeyEventListeners.remove(name);
        } else {
            fragmentKeyEventListeners.put(name, listener);
        }
    }

}
