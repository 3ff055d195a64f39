/*
 * Implements IHwLog on top of android.util.Log: each method folds its message and any Throwable's
 * stack trace into one string, then writes it at a fixed priority only when showLog is true.
 */
package com.garlatia.frame.loggersdk;

import android.util.Log;

public class DefaultLog implements IHwLog {

    /**
     * 3 equals Log.DEBUG, so debug output lands at Android's debug priority.
     */
    private static final int LOG_LEVEL_DEBUG = 3;
    private static final int LOG_LEVEL_INFO = Log.INFO;
    private static final int LOG_LEVEL_WARN = Log.WARN;
    private static final int LOG_LEVEL_ERROR = Log.ERROR;

    /**
     * Every method ends here; with showLog false the already built string is dropped.
     */
    private void log(int level, String tag, String msg, boolean showLog) {
        if (showLog) {
            Log.println(level, tag, msg);
        }
    }

    @Override
    public void debug(String tag, Object msg, boolean showLog) {
        log(LOG_LEVEL_DEBUG, tag, String.valueOf(msg), showLog);
    }

    @Override
    public void info(String tag, Object msg, boolean showLog) {
        log(LOG_LEVEL_INFO, tag, String.valueOf(msg), showLog);
    }

    @Override
    public void info(String tag, Object msg, Throwable tr, boolean showLog) {
        // Message and stack trace go out as one entry split by a newline; a null msg prints as
        // "null".
        log(LOG_LEVEL_INFO, tag, msg + "\n" + Log.getStackTraceString(tr), showLog);
    }

    @Override
    public void warn(String tag, Object msg, boolean showLog) {
        log(LOG_LEVEL_WARN, tag, String.valueOf(msg), showLog);
    }

    @Override
    public void warn(String tag, Object msg, Throwable tr, boolean showLog) {
        log(LOG_LEVEL_WARN, tag, msg + "\n" + Log.getStackTraceString(tr), showLog);
    }

    @Override
    public void warn(String tag, Throwable tr, boolean showLog) {
        log(LOG_LEVEL_WARN, tag, Log.getStackTraceString(tr), showLog);
    }

    @Override
    public void error(String tag, Object msg, boolean showLog) {
        log(LOG_LEVEL_ERROR, tag, String.valueOf(msg), showLog);
    }

    @Override
    public void error(String tag, Throwable tr, boolean showLog) {
        log(LOG_LEVEL_ERROR, tag, Log.getStackTraceString(tr), showLog);
    }

    @Override
    public void error(String tag, Object msg, Throwable tr, boolean showLog) {
        log(LOG_LEVEL_ERROR, tag, msg + "\n" + Log.getStackTraceString(tr), showLog);
    }
}
