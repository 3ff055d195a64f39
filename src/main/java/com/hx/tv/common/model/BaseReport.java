package com.hx.tv.common.model;

import com.hx.tv.common.HostConfig;
import com.hx.tv.common.UserAccountManager;
import com.hx.tv.common.api.CommonApiClient;
import com.hx.tv.common.util.HXDeviceUtils;

import java.io.Serializable;

/**
 * The fields every BI report carries: device (ud), app run (uv), server environment (env), user
 * (uid), membership (isvip: 0 none, 1 and 2 the levels, 3 a guest) and time (ts). setBaseInfo fills them the way CommonApiClient fills
 * its report parameters.
 */
public class BaseReport implements Serializable {
    public String ud = "";
    public String uv = "";
    public String env = "";
    public String uid = "";
    public String isvip = "0";
    public long ts;

    public static void setBaseInfo(BaseReport report) {
        UserAccountManager account = UserAccountManager.getInstance();
        report.ud = HXDeviceUtils.Companion.obtainUdid();
        report.uv = CommonApiClient.INSTANCE.getREPORT_UV();
        report.env = HostConfig.apiHost.startsWith("https://qapreview") ? "QA" : "OL";
        report.uid = String.valueOf(account.getUserId2());
        if (!account.isLoggedIn()) {
            report.isvip = "3";
        } else if (account.isSvipLevelOne()) {
            report.isvip = account.isSvipLevelTwo() ? "2" : "1";
        } else {
            report.isvip = "0";
        }
        report.ts = System.currentTimeMillis();
    }
}
