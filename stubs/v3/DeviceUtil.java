// Stand-in for the market pay SDK's device helper: this device's names and ids, and the MD5 request sign.
package v3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import device.id.DeviceIdUtil;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The lower-case hex MD5 of the text. */
    public static String sign(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Wired and wireless MAC addresses and the CDN name: this stand-in has none. */
    public static String getNmac() {
        return "";
    }

    public static String getMmac(Context context) {
        return "";
    }

    public static String getCdn() {
        return "";
    }
}
