package com.garlatia.lib.model;

import java.util.Map;

/**
 * The extInfo JSON given to prepare: hosts and paths for the player, watermark placement, user
 * identity and the customParam map sent with the authorization request.
 */
public class ExtraInfo {
    /**
     * The extInfo text as given; it is sent as the extInfo parameter.
     */
    public String extraJson;

    public String host;
    public String hostPath;
    public String platform;
    public String version;
    public String logoPath;
    public String slognPath;
    public String x;
    public String y;
    public boolean isCast;

    public String userId;
    public String terminalId;
    public String token;
    public String openId;
    public String clientCallBack;
    public String epgProvince;
    public String otttv;
    public String useSk;
    public String deviceId;
    public String channelId;

    public Map<String, String> customParam;
}
