// Stand-in of the launch-starter library's thread pool (the library is not served).
package com.bj.performance.launchstarter.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private Executor() {
    }

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
