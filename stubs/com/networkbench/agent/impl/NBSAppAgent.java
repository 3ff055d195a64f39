// Stand-in for the Tingyun APM agent's entry point: the agent is never started, nothing is reported.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public static void setUserIdentifier(String userIdentifier) {
    }

    public NBSAppAgent setRedirectHost(String redirectHost) {
        return this;
    }

    public NBSAppAgent setChannelID(String channelId) {
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }

    public void startInApplication(Context context) {
    }
}
