/*
 * Shared string constants: environment names, platform codes compared with the device platform,
 * and API version.
 */
package com.garlatia.lib;

public class Constants {
    public static final String ENV_ONLINE = "online";
    public static final String ENV_QA = "qa";
    public static String TV = "8";
    public static String ANDROID = "4";
    public static final String API_VERSION = "1.0.1";
}
