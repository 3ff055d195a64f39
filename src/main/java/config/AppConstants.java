/*
 * Fixed build-wide values: debugging off, a release build type, and a report package.
 */
package config;

/**
 * 应用级别参数配置
 *
 */
public final class AppConstants {

    public static final boolean DEBUG = false;



    public static final String BUILD_TYPE = "release";



    public static final String REPORT_PACKAGE = "com.hx.report";
}
