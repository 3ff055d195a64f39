/*
 * Build-time constants: debugging off, release build type, and the application identifier.
 */
package app.config3;

public final class AppConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hx.tv.my";

  public static final String BUILD_TYPE = "release";
}
