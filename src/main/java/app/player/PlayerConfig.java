/*
 * Compile-time build constants for the player module, inlined into their callers.
 */
package app.player;

public final class PlayerConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.example.tv.player";
}
