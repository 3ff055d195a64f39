package logging;

import android.util.Log;

import printer.LogPrinter;

/**
 * Tagged log lines of the player and image loader. init picks the printer and the level: level 0
 * (debug) prints every line, any other level only errors.
 */
public final class Logger {
    private static final String TAG = "Player";
    private static LogPrinter printer = new LogPrinter();
    private static int level = 0;

    private Logger() {
    }

    public static void init(LogPrinter logPrinter, int logLevel) {
        printer = logPrinter;
        level = logLevel;
    }

    public static void log(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (level == 0) {
            printer.print(Log.DEBUG, tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (level == 0) {
            printer.print(Log.INFO, tag, message);
        }
    }

    public static void warn(String tag, String message) {
        printer.print(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        printer.print(Log.ERROR, tag, message);
    }
}
