// Stand-in of the norderel Android logger library (not served): holds the process-wide LogConfig.
package com.github.norderel.android.logger;

public final class Logger {
    private static LogConfig config = new LogConfig.Builder().build();

    private Logger() {
    }

    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    public static LogConfig.Builder newBuilder() {
        return new LogConfig.Builder();
    }

    public static LogConfig getConfig() {
        return config;
    }

    /** Logs at DEBUG when the configured level lets it through. */
    public static void log(String message) {
        debug(message);
    }

    public static void debug(String message) {
        if (config.getLevel().compareTo(Level.DEBUG) <= 0) {
            android.util.Log.d(tag(), message);
        }
    }

    public static void info(String message) {
        if (config.getLevel().compareTo(Level.INFO) <= 0) {
            android.util.Log.i(tag(), message);
        }
    }

    public static void warn(String message) {
        if (config.getLevel().compareTo(Level.WARN) <= 0) {
            android.util.Log.w(tag(), message);
        }
    }

    public static void error(String message) {
        android.util.Log.e(tag(), message);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void error(String message, Throwable throwable) {
        android.util.Log.e(tag(), message, throwable);
    }

    public static void error(Throwable throwable, String message) {
        android.util.Log.e(tag(), message, throwable);
    }

    public static void exception(Throwable throwable, String message) {
        android.util.Log.e(tag(), message, throwable);
    }

    public static boolean isLoggable(Level level) {
        return config.getLevel().compareTo(level) <= 0;
    }

    private static String tag() {
        return config.getTag() == null ? "Logger" : config.getTag();
    }
}
