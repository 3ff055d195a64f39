/*
 * Probes the device's DRM capabilities once per process. The static initializer starts a
 * background thread that opens a MediaDrm for WIDEVINE_UUID and copies its HDCP and security-level
 * properties into shared volatile fields, while drmErrorMsg keeps the latest failure text. The
 * HDCP and security-level checks only read those fields, so they report the defaults until the
 * thread finishes. isDrmSupported also needs the MediaDrm to exist and then asks the platform
 * about the scheme; isDeviceRooted works on its own by scanning the file system.
 */
package tv.danmaku.ijk2.media.player;

import android.media.MediaDrm;
import android.os.Build;

import logging.Logger;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.UUID;

/**
 * 检测手机是否root,当前播放器支持的最大HDCP等级,以及是否支持DRM内容
 */
public class ExoHelper {
    public static final String TAG = "ExoHelper";

    //要求android api>=18
    public static volatile MediaDrm mediaDrm;

    /**
     * Overwritten by whichever step fails last; stays empty while no failure has been recorded.
     */
    public static String drmErrorMsg = "";

    //从Widevine MediaDrm读取的HDCP等级
    public static volatile String HDCPLevel = "Disconnected";
    /**
     * Both HDCP fields start as "Disconnected", which the HDCP checks treat as unsupported, and
     * keep it if the thread has not run yet or the read throws.
     */
    public static volatile String maxHDCPLevel = "Disconnected";

    //DRM的安全等级, 默认L3
    public static volatile String securityLevel  = "L3";

    /**
     * Used both for the MediaDrm constructor and for isCryptoSchemeSupported, so both probes
     * target the same scheme.
     */
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.debug(TAG,"structure ExoHelper");
            // Runs off the class-loading thread, so results arrive later through the volatile
            // fields rather than being ready on return.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaDrm = new MediaDrm(WIDEVINE_UUID);
                    } catch (Exception e) {
                        drmErrorMsg = "This device does not support the required DRM scheme:" + e.getMessage();
                    }

                    // If construction failed, mediaDrm is still null, so this read and the next
                    // two throw, are caught, and leave each field at its default.
                    try {
                        HDCPLevel = mediaDrm.getPropertyString("hdcpLevel");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG,"hdcpLevel: " + HDCPLevel);
                    try {
                        maxHDCPLevel = mediaDrm.getPropertyString("maxHdcpLevel");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG,"maxHdcpLevel: " + maxHDCPLevel);
                    try {
                        securityLevel = mediaDrm.getPropertyString("securityLevel");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG,"securityLevel: " + securityLevel);

                }
            }).start();
        } else {
            drmErrorMsg = "Protected content not supported on API levels below 18";
        }
    }

    /**
     * Calling this only forces class initialization, which starts the DRM probe before the first
     * check.
     */
    public static void init() {
    }

    public static boolean isDeviceRooted() {
        String su = "su";
        String[] locations = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
                "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        // Returns true on the first directory holding an entry named su, for example
        // /system/xbin/su; only a miss in all eleven paths gives false.
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either the current or the maximum level is anything other than "Unprotected" or
     * "Disconnected"; with both defaults still in place it returns false.
     */
    public static boolean isHDCPSupported() {
        return isHDCPLevelSupported() || isMaxHDCPLevelSupported();
    }

    private static boolean isHDCPLevelSupported() {
        if (!"Unprotected".equals(HDCPLevel) && !"Disconnected".equals(HDCPLevel)) {
            return true;
        }
        return false;
    }


    private static boolean isMaxHDCPLevelSupported() {
        if (!"Unprotected".equals(maxHDCPLevel) && !"Disconnected".equals(maxHDCPLevel)) {
            return true;
        }
        return false;
    }

    /**
     * Below API 18 this returns false without setting a message; from 18 on, a negative answer
     * also stores the generic scheme error in drmErrorMsg.
     */
    private static boolean isCryptoSchemeSupported(@NonNull UUID uuid) {
        Logger.debug(TAG,"isCryptoSchemeSupported");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From API 29 the overload that also takes a MIME type and a security level is used,
            // here with null and 0.
            if (Build.VERSION.SDK_INT >= 29) {
                boolean supported = MediaDrm.isCryptoSchemeSupported(uuid, null, 0);
                Logger.debug(TAG,"29 isCryptoSchemeSupported: " + supported);
                if (supported) {

                    return true;
                }
                drmErrorMsg = "This device does not support the required DRM scheme";
                return false;
            } else {
                boolean supported =  MediaDrm.isCryptoSchemeSupported(uuid);
                if (supported) {
                    Logger.debug(TAG,"isCryptoSchemeSupported: " + supported);
                    return true;
                }
                drmErrorMsg = "This device does not support the required DRM scheme";
            }
            // Only the negative API 18 to 28 case falls through to this log.
            Logger.debug(TAG,"isCryptoSchemeSupported: " + false);
            return false;
        }
        return false;
    }

    public static boolean isDrmSupported() {
        // Returns false until the background thread has assigned mediaDrm, and for good if
        // construction failed, without touching drmErrorMsg.
        if (mediaDrm == null) {
            return false;
        }

        // Any exception from the platform query becomes false, with its message appended to
        // drmErrorMsg.
        try {

            // Check for a Widevine implementation in the platform CDM.
            if (isCryptoSchemeSupported(WIDEVINE_UUID)) {
                return true;
            }
        } catch (Exception e) {
            drmErrorMsg = "This device does not support the required DRM scheme:" + e.getMessage();
            e.printStackTrace();
        }
        return false;
    }

    public static String getDrmErrorMsg() {
        return drmErrorMsg;
    }

    /**
     * Both checks compare the exact string read from MediaDrm, so any other level makes both
     * false; before the read completes, the "L3" default makes isSecurityLevel3 true.
     */
    public static boolean isSecurityLevel1() {
        return "L1".equals(securityLevel);
    }

    public static boolean isSecurityLevel3() {
        return "L3".equals(securityLevel);
    }
}
