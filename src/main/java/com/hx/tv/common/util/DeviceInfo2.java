/*
 * Holds device, product and model identifier strings and lookup tables, filled once in a static
 * initializer, that MediaTypeSelector reads to pick a player backend for the running device. Two
 * helpers give the brand and model in the normalized form those lookups expect. Set membership is
 * case-sensitive, so each entry must be stored in the same case as the string it is compared with:
 * lower case for lower-cased models, raw case for Build.PRODUCT or Build.DEVICE strings.
 */
package com.hx.tv.common.util;

import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;

public class DeviceInfo2 {

    // ------------------------------------device
    public final static String DEVICE_MT5880_15 = "mt5880_15";
    /**
     * MediaTypeSelector compares entries like this one with Build.DEVICE + "_" + SDK_INT, but only
     * when AppConfig.isSourceHaixin() is true; for example, Vision_TV on SDK 19 forms
     * Vision_TV_19.
     */
    public final static String DEVICE_VISION_TV_19  = "Vision_TV_19";
    public final static String DEVICE_HI3751V551_24 = "Hi3751V551_24";
    /**
     * Both spellings are kept because lookups are exact and case-sensitive.
     */
    public final static String DEVICE_HI3751V551_24_LOWER = "Hi3751v551_24";
    public final static String DEVICE_HI3751_19  = "Hi3751_19";
    public final static String DEVICE_MSD6A348_19 = "MSD6A348_19";
    public static final String DEVICE_MST918_4K2K_18 = "mst918_4k2k_18";
    public static final String DEVICE_MT5399_17 = "mt5399_17";
    public static final String DEVICE_MT5861_19 = "mt5861_19";
    public static final String DEVICE_MTK5507_19 = "MTK5507_19";
    public static final String DEVICE_HI3751V351_28  = "Hi3751v351_28";
    public static final String DEVICE_NOVA72685_28  = "NOVA72685_28";
    public static final String DEVICE_9R10_E690U = "9R10_E690U";
    public static final String DEVICE_LETVX50AIR = "LetvX50Air";
    public static final String DEVICE_LETV_X3_43 = "Letv_X3-43";
    public static final String DEVICE_MSTARNAPOLI_Z4X = "full_mstarnapoli_z4x";
    public static final String DEVICE_SYNSEPALUM_YN = "aosp_synsepalum_YN";
    public static final String DEVICE_SYNSEPALUM_Z4X = "aosp_synsepalum_Z4X";
    public static final String DEVICE_SYNSEPALUM_F4K = "aosp_synsepalum_F4K";
    public static final String DEVICE_PX9 = "PX9";
    public static final String DEVICE_MIBOX_MINI = "mibox_mini";
    public static final String DEVICE_RTD299X_TV035 = "rtd299x_tv035";
    public static final String DEVICE_KONKA_KKHI3751AV500 = "konkaKKHi3751AV500";
    public static final String DEVICE_KONKA_TV2992 = "KonkaAndroidTV2992";
    public static final String DEVICE_KONKA_TV348 = "KonkaAndroidTV348";

    // ------------------------------------Model
    public final static String MODEL_S60 = "S60";
    public final static String MODEL_S80 = "S80";
    public final static String MODEL_S90 = "S90";
    public final static String MODEL_W730 = "W730";
    public final static String MODEL_M322 = "M322";
    public final static String MODEL_H770 = "H770";

    public final static String MODEL_C70 = "C70";
    public final static String MODEL_C71 = "C71";
    public final static String MODEL_C72 = "C72";
    public final static String MODEL_LCD_45FOC46A = "Lcd_45foc46a";
    public final static String MODEL_LCD_XXSUFOC5A = "LCD_xxSUFOC5A";
    public final static String MODEL_LCD_XXSFFOC470A = "LCD_xxSFFOC470A";
    public final static String MODEL_LCD_XXSUFOC470A = "LCD_xxSuFOC470A";
    public final static String MODEL_LCD_XXSFFOC475A = "LCD_xxSFFOC475A";
    public final static String MODEL_LCD_XXSUFOC475A = "LCD_xxSUFOC475A";
    public final static String MODEL_LCD_42SFMTCCA_B = "LCD_42SFMTCCA_B";

    /**
     * Entries are lower case because callers lower-case the model before testing membership or
     * calling matchesExoModel.
     */
    public static HashSet<String> EXO_MODEL_LIST = new HashSet<>(); // exo能播放的model
    public static HashSet<String> EXO_BRAND_LIST = new HashSet<>(); // exo能播放的brand
    public static HashSet<String> MSTAR_LIST = new HashSet<>();
    public static HashSet<String> SYSTEM_MODEL_LIST = new HashSet<>(); // SYSTEM能播放的model
    public static HashSet<String> SYSTEM_DEVICE_LIST = new HashSet<>(); // SYSTEM能播放的devices
    public static HashSet<String> F4K_DEVICE_LIST = new HashSet<>();
    /**
     * Maps a lower-cased brand to the lower-cased model expected for it; for example, brand hidpt
     * with model changhongandroidtv leads MediaTypeSelector to return IJK hardware decoding.
     */
    public static HashMap<String, String> BRAND_TO_MODEL_MAP = new HashMap<>();
    /**
     * Keys are compared with the raw Build.PRODUCT, and values with the lower-cased model; for
     * example, product aosp_synsepalum_YN with model xgimitv selects the system player.
     */
    public static HashMap<String, String> PRODUCT_TO_MODEL_MAP = new HashMap<>();
    static {
        PRODUCT_TO_MODEL_MAP.put(DEVICE_SYNSEPALUM_YN,"xgimitv");
        SYSTEM_DEVICE_LIST.add(DEVICE_MIBOX_MINI);
        SYSTEM_DEVICE_LIST.add("mibox4c");
        SYSTEM_DEVICE_LIST.add("mitv4x");

        EXO_MODEL_LIST.add("8s48_x6");
        EXO_MODEL_LIST.add("pptv");
        EXO_MODEL_LIST.add("43pff5292_t3");
        EXO_MODEL_LIST.add("48q2eu");
        EXO_MODEL_LIST.add("letvx3-43");
        EXO_MODEL_LIST.add("letvs40air");

        MSTAR_LIST.add("mstar");

        SYSTEM_MODEL_LIST.add("pptv");
        SYSTEM_MODEL_LIST.add("changhongandroidtv");
        BRAND_TO_MODEL_MAP.put("hidpt","changhongandroidtv");

        F4K_DEVICE_LIST.add(DEVICE_SYNSEPALUM_F4K);

        PRODUCT_TO_MODEL_MAP.put("Lcd_45foc46a", "lcd_45foc46a");
        // A mixed-case entry like this can only match through the raw Build.PRODUCT lookup,
        // because the model is lower-cased before it is tested against this set.
        SYSTEM_DEVICE_LIST.add("Lcd_45foc46a");
        SYSTEM_DEVICE_LIST.add(DEVICE_HI3751_19);
        SYSTEM_DEVICE_LIST.add(DEVICE_MSD6A348_19);
        SYSTEM_DEVICE_LIST.add(DEVICE_MST918_4K2K_18);

        SYSTEM_DEVICE_LIST.add(DEVICE_MT5399_17);
        SYSTEM_DEVICE_LIST.add(DEVICE_MT5861_19);
        SYSTEM_DEVICE_LIST.add(DEVICE_MTK5507_19);
        SYSTEM_DEVICE_LIST.add(DEVICE_MT5880_15);

        SYSTEM_DEVICE_LIST.add(DEVICE_HI3751V551_24);
        SYSTEM_DEVICE_LIST.add(DEVICE_HI3751V551_24_LOWER);
        SYSTEM_DEVICE_LIST.add(DEVICE_HI3751V351_28);
        SYSTEM_DEVICE_LIST.add(DEVICE_NOVA72685_28);
    }

    /**
     * The match is reversed: it is true when any listed entry contains currentModel as a
     * substring. For example, "letvx3" matches "letvx3-43", and an empty string matches any entry,
     * so it returns true whenever the list is non-empty.
     */
    public static boolean matchesExoModel(String currentModel) {
        for (String model : EXO_MODEL_LIST) {
            if (model.contains(currentModel)) {
                return true;
            }
        }
        return false;
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        if (brand != null) {
            // Trims the brand, removes all whitespace, then replaces the literal run "&=/" with
            // "_", since none of those characters is special in a regex; for example, "Mi Box"
            // becomes "MiBox".
            return brand.trim().replaceAll("\\s*", "").replaceAll("&=/", "_");
        } else {
            // A null brand becomes an empty string so callers can still lower-case it.
            return "";
        }
    }

    public static String getModel() {
        // Applies the same "&=/" replacement but keeps the original case; callers lower-case the
        // result themselves when the table they check needs it.
        return HXDeviceUtils.Companion.getDeviceModel().replaceAll("&=/", "_");
    }
}
