// Stand-in for the Bugly crash reporting service's start-up options; nothing reads them here.
package com.tencent.bugly;

public class BuglyStrategy {
    public BuglyStrategy setDeviceID(String deviceID) {
        return this;
    }

    public BuglyStrategy setDeviceModel(String deviceModel) {
        return this;
    }

    public BuglyStrategy setAppChannel(String appChannel) {
        return this;
    }
}
