/*
 * Device-type codes, kept as public static strings that are not final.
 */
package com.garlatia.baseplayer;

public class Constants {
    /**
     * 设备类型（4：手机、各类平板  8：tv端 ）固定值
     */
    public static String ANDROID = "4";
    public static String TV = "8";

}
