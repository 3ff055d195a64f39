/*
 * Writes messages to Android Log under one fixed tag, prefixing each with the calling class's
 * simple name, method and line, read from the stack. Every public method picks a level and either
 * routes through print or logs a throwable directly. Many are gated by LOG_ENABLED or
 * DEBUG_ENABLED, which are both false, so only error, e, warning, debug and d produce output.
 * Detail variants append " >", and trace appends " <".
 */
package com.hx.tv.common.util;

import android.util.Log;

import java.util.regex.Pattern;

public class GLog {

    private static final String TAG = "Sample_gp";
    private static final boolean LOG_ENABLED = false;
    private static final boolean DEBUG_ENABLED = false;
    private static final String EXIT_MARK = " >";
    private static final String ENTER_MARK = " <";
    /**
     * The greedy match runs up to the last dot, so removing it leaves the simple class name; for
     * example, com.hx.tv.Foo$Bar becomes Foo$Bar.
     */
    private static final Pattern CLASS_NAME_PATTERN = Pattern.compile(".*\\.");

    public static void error(String message) {
        print(LogLevel.LOG_LEVEL_ERROR, message);
    }

    public static void errorWithThrowable(String tag, Throwable throwable) {
        if (LOG_ENABLED) {
            Log.e(TAG, tag, throwable);
        }
    }

    public static void errorDetail(String message) {
        if (DEBUG_ENABLED) {
            print(LogLevel.LOG_LEVEL_ERROR, message + EXIT_MARK);
        }
    }

    public static void warning(String message) {
        print(LogLevel.LOG_LEVEL_WARNING, message);
    }

    public static void warningDetail(String message) {
        if (DEBUG_ENABLED) {
            print(LogLevel.LOG_LEVEL_WARNING, message + EXIT_MARK);
        }
    }

    public static void warningWithThrowable(String tag, Throwable throwable) {
        if (LOG_ENABLED) {
            Log.w(TAG, tag, throwable);
        }
    }

    public static void info(String message) {
        if (LOG_ENABLED) {
            print(LogLevel.LOG_LEVEL_INFO, message);
        }
    }

    public static void infoDetail(String message) {
        if (DEBUG_ENABLED) {
            print(LogLevel.LOG_LEVEL_INFO, message + EXIT_MARK);
        }
    }

    /**
     * 打印方法调用
     */
    public static void trace(String message) {
        if (LOG_ENABLED) {
            print(LogLevel.LOG_LEVEL_INFO, message + ENTER_MARK);
        }
    }

    public static void debug(String message) {
        print(LogLevel.LOG_LEVEL_DEBUG, message + EXIT_MARK);
    }

    public static void debugDetail(String message) {
        if (DEBUG_ENABLED) {
            print(LogLevel.LOG_LEVEL_DEBUG, message + EXIT_MARK);
        }
    }

    public static void verbose(String message) {
        if (LOG_ENABLED) {
            print(LogLevel.LOG_LEVEL_VERBOSE, message + EXIT_MARK);
        }
    }

    public static void e(String message) {
        print(LogLevel.LOG_LEVEL_ERROR, message);
    }

    /**
     * Forwards to errorWithThrowable, so it is silent while LOG_ENABLED is false.
     */
    public static void f(String tag, Throwable throwable) {
        errorWithThrowable(tag, throwable);
    }

    /**
     * Another alias of errorWithThrowable, with the same gating.
     */
    public static void logError(String tag, Throwable throwable) {
        errorWithThrowable(tag, throwable);
    }

    public static void d(String message) {
        print(LogLevel.LOG_LEVEL_DEBUG, message);
    }

    public static void h(String message) {
        if (LOG_ENABLED) {
            print(LogLevel.LOG_LEVEL_INFO, message);
        }
    }

    public static void log(String message) {
        if (LOG_ENABLED) {
            print(LogLevel.LOG_LEVEL_INFO, message);
        }
    }

    private static void print(LogLevel level, String message) {
        // Frame 0 is print and frame 1 is the public wrapper, so frame 2 is the wrapper's caller.
        // This holds only when print is called directly from a public method one level deep;
        // adding a forwarding layer would report the wrong caller.
        StackTraceElement callInfo = new Throwable().getStackTrace()[2];
        String className = CLASS_NAME_PATTERN.matcher(callInfo.getClassName()).replaceAll("");
        String methodName = callInfo.getMethodName();
        // StackTraceElement gives a negative number when the frame has no line information.
        int lineNumber = callInfo.getLineNumber();
        switch (level) {
            case LOG_LEVEL_VERBOSE:
                // Produces text such as MainActivity.onCreate(42):message; each branch differs
                // only in the Log priority.
                Log.v(TAG, className + "." + methodName + "(" + lineNumber + "):" + message);
                break;
            case LOG_LEVEL_DEBUG:
                Log.d(TAG, className + "." + methodName + "(" + lineNumber + "):" + message);
                break;
            case LOG_LEVEL_INFO:
                Log.i(TAG, className + "." + methodName + "(" + lineNumber + "):" + message);
                break;
            case LOG_LEVEL_WARNING:
                Log.w(TAG, className + "." + methodName + "(" + lineNumber + "):" + message);
                break;
            case LOG_LEVEL_ERROR:
                Log.e(TAG, className + "." + methodName + "(" + lineNumber + "):" + message);
                break;
            default:
                break;
        }
    }

    public enum LogLevel {
        LOG_LEVEL_ERROR,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_INFO,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_VERBOSE,
    }

}
