/*
 * Holds process-wide static state for the library. initialize stores the configuration and the
 * application context, and getConfiguration and getAppContext hand them back behind a not-null
 * check whose message names the missing initialization. A lifecycle dispatcher is created lazily
 * on first request and then reused. In debug mode, initialize also schedules StrictMode logging
 * policies on the main thread.
 */
package com.github.norderel.android.aimee;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.github.norderel.android.aimee.lifecycle.ActivityLifecycleDispatcher;
import com.github.norderel.android.aimee.util.BackgroundRunner;

import util.Preconditions;

/**
 * The entry of Aimee.
 */
public class Aimee {

    private static AimeeConfiguration configuration;

    private static Context appContext;

    private static ActivityLifecycleDispatcher lifecycleManager;

    private Aimee() {
    }

    /**
     * Synchronized so that concurrent first calls build a single dispatcher. It reads
     * configuration directly, so initialize must have run first.
     */
    public static synchronized ActivityLifecycleDispatcher getLifecycleManager() {
        if (lifecycleManager == null) {
            lifecycleManager = new ActivityLifecycleDispatcher(configuration.getApplication());
        }
        return lifecycleManager;
    }

    public static AimeeConfiguration getConfiguration() {
        Preconditions.checkNotNull(configuration, "Aimee was not initialized!");
        return configuration;
    }

    public static Context getAppContext() {
        Preconditions.checkNotNull(appContext, "Aimee was not initialized!");
        return appContext;
    }

    public static synchronized void initialize(AimeeConfiguration configuration) {
        Preconditions.checkNotNull(configuration, "configuration is null.");
        Preconditions.checkNotNull(configuration.getApplication(), "application is null.");
        Aimee.configuration = configuration;
        Aimee.appContext = configuration.getApplication().getApplicationContext();
        // Posting to the main looper puts the thread policy on the main thread whichever thread
        // calls initialize. The policies take effect only after initialize has returned and the
        // queue reaches this task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configuration.isDebugMode()) {
                    // StrictMode exists from API level 9, so older devices skip the policies.
                    if (Build.VERSION.SDK_INT >= 9) {
                        // A thread policy applies only to the thread it is set on, here the main
                        // thread running this Runnable.
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
                    }
                }
            }
        });
    }

    public static AimeeConfiguration.Builder newBuilder(Application application) {
        return new AimeeConfiguration.Builder(application);
    }
}
