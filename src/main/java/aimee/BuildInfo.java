/*
 * Compile-time constants describing a release, non-debug build of the application.
 */
package aimee;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.github.norderel.android.aimee.app";
    public static final String BUILD_TYPE = "release";
}
