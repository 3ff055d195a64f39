/*
 * Fixed build metadata for the Lottie library: its package name, a non-debug release build with no
 * flavor, and its version code and name.
 */
package app.lottie;

public final class LottieConstants {
  public static final String LIBRARY_PACKAGE_NAME = "com.airbnb.lottie";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "2.3.1";
}
