/*
 * Compile-time constants: a debug flag fixed to false, a package name and a build type.
 */
package app.config2;

public final class AppConfig {

    public static final boolean DEBUG = false;


    /*
    * 包名
    * */
    public static final String QUERY_PACKAGE = "com.hx.tv.query";

    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";



}
