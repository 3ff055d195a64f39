// Stand-in for the app-market update SDK's entry point: no market SDK runs here, so it has no channel or CDN host and keeps no install outcome.
package com.dalsaria.update;

import android.os.Build;

public class Update {
    /** The CDN host the SDK picked; none without the SDK. */
    public static String pingHost = "";

    private static final Update instance = new Update();

    private Update() {
    }

    public static Update getInstance() {
        return instance;
    }

    /** The market channel the host app gave the SDK; none was given. */
    public String getChannel() {
        return "";
    }

    /** The device model the SDK reports. */
    public String getMode() {
        return Build.MODEL;
    }

    public void installSucess() {
    }

    public void installFail() {
    }
}
