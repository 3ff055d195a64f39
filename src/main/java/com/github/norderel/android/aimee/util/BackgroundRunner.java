package com.github.norderel.android.aimee.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the main thread (post, runOnUiThread and the delayed forms) or on a background
 * pool (execute). Work posted under a looper id can be removed together by that id.
 */
public final class BackgroundRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final AtomicInteger LOOPER_IDS = new AtomicInteger();

    private BackgroundRunner() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static int newLooperId() {
        return LOOPER_IDS.incrementAndGet();
    }

    public static void postDelayed(int looperId, Runnable runnable, long delayMillis) {
        MAIN.postAtTime(runnable, token(looperId), android.os.SystemClock.uptimeMillis() + delayMillis);
    }

    public static void removeCallbacks(int looperId) {
        MAIN.removeCallbacksAndMessages(token(looperId));
    }

    private static Object token(int looperId) {
        return ("looper-" + looperId).intern();
    }
}
