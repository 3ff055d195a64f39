// Stand-in of the norderel Android logger library (not served): the log levels.
package com.github.norderel.android.logger;

public enum Level {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
}
