/*
 * Chooses the player backend. A saved user setting wins; otherwise a chain of checks on source id,
 * SDK level, brand, product and model, using the DeviceInfo2 tables, returns the first matching
 * MediaType and falls back to EXO. Another method maps a MediaType to a short code string, and a
 * private helper scans the device's codec list for a MIME type.
 */
package com.hx.tv.common.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.hx.tv.common.AppSettings;
import com.hx.tv.common.media.MediaType;

import app.tv.AppConfig;

public class MediaTypeSelector {

    /**
     * 当前播放器类型
     */
    public static MediaType currentMediaType() {
        MediaType defaultMedia = AppSettings.getInstance().getDefaultMedia();
        // MEDIA_NULL means no saved preference, so the device-based choice is used.
        return defaultMedia == MediaType.MEDIA_NULL ? defaultMediaType() : defaultMedia;
    }

    /**
     * 系统推荐的播放器类型
     */
    public static MediaType defaultMediaType() {
        String id = AppConfig.sourceId;
        // Source id "124" selects the system player before any device check runs.
        if ("124".equals(id)) {
            return MediaType.MEDIA_SYSTEM;
        }
        int version = Build.VERSION.SDK_INT;
        // SDK 15 or lower always uses the system player.
        if (version <= 15) {
            return MediaType.MEDIA_SYSTEM;
        }
        if ("Xiaomi".equals(Build.BRAND) || "xiaomi".equals(Build.BOARD)) {
            return MediaType.MEDIA_SYSTEM;
        }
        GLog.infoDetail("UseAndroidMediaWhitelist.productToModelMap.get(Build.PRODUCT):" + DeviceInfo2.PRODUCT_TO_MODEL_MAP.get(Build.PRODUCT));
        GLog.infoDetail("getModel().toLowerCase():" + DeviceInfo2.getModel().toLowerCase());
        if (DeviceInfo2.PRODUCT_TO_MODEL_MAP.get(Build.PRODUCT) != null) {
            String s = DeviceInfo2.PRODUCT_TO_MODEL_MAP.get(Build.PRODUCT);
            // Even when the product maps to the current model, a model of "jmgo" is excluded from
            // this rule.
            if (s != null && s.equals(DeviceInfo2.getModel().toLowerCase()) && !"jmgo".equals(DeviceInfo2.getModel().toLowerCase())) {
                return MediaType.MEDIA_SYSTEM;
            }
        }
        if ("JMGO".equals(Build.MODEL)) {
            // Here Build.PRODUCT, not the model, is compared with the M322 and H770 constants.
            if (Build.PRODUCT.equals(DeviceInfo2.MODEL_M322) || Build.PRODUCT.equals(DeviceInfo2.MODEL_H770)) {
                return MediaType.MEDIA_IJK_HARD;
            }
        }
        if (Build.MODEL.equals(DeviceInfo2.MODEL_LCD_XXSUFOC5A)
                || Build.MODEL.equals(DeviceInfo2.MODEL_LCD_XXSFFOC470A)
                || Build.MODEL.equals(DeviceInfo2.MODEL_LCD_XXSUFOC470A)
                || Build.MODEL.equals(DeviceInfo2.MODEL_LCD_XXSFFOC475A)
                || Build.MODEL.equals(DeviceInfo2.MODEL_LCD_XXSUFOC475A)) {
            return MediaType.MEDIA_IJK_HARD;
        }
        // Switches on the model in its original case, because these constants are mixed case.
        switch (DeviceInfo2.getModel()) {
            case DeviceInfo2.DEVICE_KONKA_KKHI3751AV500:
            case DeviceInfo2.DEVICE_KONKA_TV2992:
            case DeviceInfo2.DEVICE_KONKA_TV348:
            case DeviceInfo2.DEVICE_RTD299X_TV035:
                return MediaType.MEDIA_IJK_HARD;
        }
        // 品牌对应的型号与当前型号一致时用硬解码
        if (DeviceInfo2.BRAND_TO_MODEL_MAP.get(DeviceInfo2.getBrand().toLowerCase()) != null) {
            String s = DeviceInfo2.BRAND_TO_MODEL_MAP.get(DeviceInfo2.getBrand().toLowerCase());
            // The preceding null check guarantees that s is non-null here.
            if (s.equals(DeviceInfo2.getModel().toLowerCase())) {
                return MediaType.MEDIA_IJK_HARD;
            }
        }
        if (DeviceInfo2.EXO_MODEL_LIST.contains(DeviceInfo2.getModel().toLowerCase())) {
            return MediaType.MEDIA_EXO;
        }
        // After the exact check, this also accepts any entry containing the model; for example,
        // "letvx3" matches "letvx3-43".
        if (DeviceInfo2.matchesExoModel(DeviceInfo2.getModel().toLowerCase())) {
            return MediaType.MEDIA_EXO;
        }
        if (DeviceInfo2.EXO_BRAND_LIST.contains(DeviceInfo2.getBrand().toLowerCase())) {
            return MediaType.MEDIA_EXO;
        }
        // Order matters. "pptv" appears in both EXO_MODEL_LIST and SYSTEM_MODEL_LIST, but the EXO
        // checks run first, so pptv gets EXO.
        if (DeviceInfo2.SYSTEM_MODEL_LIST.contains(DeviceInfo2.getModel().toLowerCase())) {
            return MediaType.MEDIA_SYSTEM;
        }
        // The model is lower-cased but Build.PRODUCT is compared as is, so each SYSTEM_DEVICE_LIST
        // entry can only match through the side whose case it shares.
        if (DeviceInfo2.SYSTEM_DEVICE_LIST.contains(DeviceInfo2.getModel().toLowerCase()) || DeviceInfo2.SYSTEM_DEVICE_LIST.contains(Build.PRODUCT)) {
            return MediaType.MEDIA_SYSTEM;
        }
        if (AppConfig.isSourceHaixin()) {
            // For example, device Hi3751 on SDK 19 forms Hi3751_19 and gets the system player,
            // while Vision_TV on SDK 19 gets IJK hardware decoding.
            if (DeviceInfo2.SYSTEM_DEVICE_LIST.contains(Build.DEVICE + "_" + version)) {
                return MediaType.MEDIA_SYSTEM;
            } else if ((Build.DEVICE + "_" + version).equals(DeviceInfo2.DEVICE_VISION_TV_19)) {
                return MediaType.MEDIA_IJK_HARD;
            }
        }
        // Any device that passes every check gets EXO.
        return MediaType.MEDIA_EXO;
    }

    /**
     * 转码
     */
    public static String mediaTypeCode(MediaType type) {
        // Returns "default" when the type equals the current choice, which is recomputed through
        // the whole selection chain on each call. Otherwise the four player types map to letters,
        // and any other type, such as MEDIA_NULL, gives "no_media".
        if (currentMediaType().equals(type)) return "default";
        switch (type) {
            case MEDIA_IJK_SOFT:
                return "b";
            case MEDIA_IJK_HARD:
                return "a";
            case MEDIA_EXO:
                return "c";
            case MEDIA_SYSTEM:
                return "d";
        }
        return "no_media";
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static boolean supportsCodec(String mimeType) {
        boolean isSupport = false;
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            for (String type : info.getSupportedTypes()) {
                Log.i("MediaCodecList","type:"+type);
                if (type.equals(mimeType)) {
                    isSupport = true;
                    break;
                }
            }
            if(isSupport){
                break;
            }
        }
        return isSupport;
    }

    private static final String MIME_AVC = "video/avc";
    private static final String MIME_HEVC = "video/hevc";
}
