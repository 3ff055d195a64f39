/*
 * Settings read by Aimee: the application and a debug flag. They are written only through the
 * nested Builder, which sets the private fields directly.
 */
package com.github.norderel.android.aimee;

import android.app.Application;

public class AimeeConfiguration {

    private Application application;

    private boolean debugMode;

    private AimeeConfiguration() {
    }

    public Application getApplication() {
        return application;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static final class Builder {

        private AimeeConfiguration configuration;

        public Builder(Application application) {
            configuration = new AimeeConfiguration();
            configuration.application = application;
        }

        /**
         * Returns the same instance on each call, so a later setDebugMode on this builder still
         * changes a configuration that was already built.
         */
        public AimeeConfiguration build() {
            return configuration;
        }

        public Builder setDebugMode(boolean debugMode) {
            configuration.debugMode = debugMode;
            return this;
        }
    }
}
