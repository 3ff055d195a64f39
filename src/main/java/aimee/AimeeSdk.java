/*
 * Starts the SDK from an AimeeConfig. It rejects a null config, stores the config statically for
 * getConfig, initializes Aimee with the config's debug flag, and sets up the Logger with the
 * config's tag. Debug configs log at VERBOSE and all others at ERROR.
 */
package aimee;

import android.app.Application;

import com.github.norderel.android.aimee.Aimee;
import com.github.norderel.android.logger.Level;
import com.github.norderel.android.logger.LogConfig;
import com.github.norderel.android.logger.Logger;

import util.Preconditions;

public final class AimeeSdk {
    /**
     * Null until initialize runs, so getConfig returns null before then. A later initialize call
     * replaces it.
     */
    private static AimeeConfig config;

    public static AimeeConfig getConfig() {
        return config;
    }

    /**
     * Synchronized so that concurrent calls run one after another, each storing its config and
     * initializing both libraries before the next call starts.
     */
    public static synchronized void initialize(Application application, AimeeConfig config) {
        Preconditions.checkNotNull(config, "configuration is null.");
        AimeeSdk.config = config;
        Aimee.initialize(Aimee.newBuilder(application)
                .setDebugMode(config.isDebug())
                .build());
        if (config.isDebug()) {
            Logger.init(Logger.newBuilder()
                    .setTag(config.getLogTag())
                    .setLevel(Level.VERBOSE)
                    .build());
        } else {
            Logger.init(new LogConfig.Builder()
                    .setTag(config.getLogTag())
                    .setLevel(Level.ERROR)
                    .build());
        }
    }
}
