package appconfig;

import android.text.TextUtils;

import com.garlatia.lib.Constants;
import com.garlatia.lib.model.ExtraInfo;

/**
 * Device and server settings of the player core. The defaults hold until the first prepare, whose
 * extInfo replaces every non-empty value through update.
 */
public final class DeviceConfig {
    public static final String sdkVersion = Constants.API_VERSION;

    /**
     * Paths of the play authorization, the cast authorization and the Widevine licence, relative
     * to baseUrl.
     */
    public static String authPath = "/hxtv/video/auth";
    public static String castAuthPath = "/hxtv/video/castAuth";
    public static String drmLicensePath = "/hxtv/video/drmLicense";
    /**
     * Name of the request parameter that carries the user's access token.
     */
    public static String accessTokenParam = "hxut";

    public static String host = Constants.ENV_ONLINE;
    public static String baseUrl = "";
    public static String drmLicenseUrl = "";
    public static String deviceType = Constants.TV;
    public static String platform = Constants.TV;
    public static String productId = "";
    public static String version = "";
    public static String deviceId = "";
    public static String channelId = "";
    public static String logoPath = "";
    public static String slognPath = "";

    private DeviceConfig() {
    }

    public static void update(ExtraInfo extraInfo) {
        if (!TextUtils.isEmpty(extraInfo.host)) {
            host = extraInfo.host;
        }
        if (!TextUtils.isEmpty(extraInfo.hostPath)) {
            baseUrl = extraInfo.hostPath;
            drmLicenseUrl = baseUrl + drmLicensePath;
        }
        if (!TextUtils.isEmpty(extraInfo.platform)) {
            platform = extraInfo.platform;
        }
        if (!TextUtils.isEmpty(extraInfo.otttv)) {
            productId = extraInfo.otttv;
        }
        if (!TextUtils.isEmpty(extraInfo.version)) {
            version = extraInfo.version;
        }
        if (!TextUtils.isEmpty(extraInfo.deviceId)) {
            deviceId = extraInfo.deviceId;
        }
        if (!TextUtils.isEmpty(extraInfo.channelId)) {
            channelId = extraInfo.channelId;
        }
        if (!TextUtils.isEmpty(extraInfo.logoPath)) {
            logoPath = extraInfo.logoPath;
        }
        if (!TextUtils.isEmpty(extraInfo.slognPath)) {
            slognPath = extraInfo.slognPath;
        }
    }
}
