/*
 * Compile-time constants for the release build: version identifiers, package and channel names,
 * payment module names and the base URLs of backend and CDN services. As static final primitives
 * and strings they are inlined into any class that reads them, so changing one requires
 * recompiling those callers.
 */
package app.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "3.1.0";
  public static final String PACKAGE_NAME = "com.example.tv";
  public static final String PAY_MODULE = "DalsariaPayCIBN";
  public static final String PAY_PREFIX = "DalsariaPay";
  public static final String CHANNEL = "CIBN";
  public static final String CMS_URL = "https://cms.example";
  public static final String PLAYER_URL = "https://player.example";
  public static final String WWW_CDN_URL = "https://www-cdn.example";
  public static final String PLAYER_CDN_URL = "https://player-cdn.example";
  public static final String WEBSITE_URL = "https://www.example";
  public static final String PROJECT_ID = "21";
}
