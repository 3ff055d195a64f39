package com.lanvezo.ott.auth;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanvezo.ott.auth";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "garlatia";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String NAME = "garlatia_service";
    public static final String PARAM = "bsdk_conf_garlatia.json";

    public final static String PAKAGE = "com.garlatia.tv";
    public final static String PAKAGE2 = "com.garlatia.tv";
}
