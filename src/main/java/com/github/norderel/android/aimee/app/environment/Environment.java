package com.github.norderel.android.aimee.app.environment;

/**
 * The server environments the app can be switched between.
 */
public enum Environment {
    RELEASE,
    PRERELEASE,
    TEST
}
