/*
 * Holds a lazily created singleton with four executors: a one-thread disk queue, a bounded network
 * pool, a main-thread poster and a five-thread scheduler. Both thread pools log and drop work when
 * they overflow instead of throwing. Every worker thread gets its name from NamedThreadFactory,
 * which combines a prefix with a running count.
 */
package com.garlatia.baseplayer.api.request;

import android.os.Handler;
import android.os.Looper;

import logging.Logger;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

  private static ExecutorManager instance;

  /**
   * Serves as the monitor for the double-checked creation in getInstance.
   */
  private static Object instanceLock = new Object();

  private final Executor diskIoExecutor;
  private final Executor networkExecutor;
  private final Executor mainExecutor;
  private final ScheduledThreadPoolExecutor scheduledExecutor;

  private ExecutorManager() {
    diskIoExecutor = createDiskIoExecutor();
    networkExecutor = createNetworkExecutor();
    mainExecutor = new MainThreadExecutor();
    // Starts with 5 core threads. Its work queue has no size limit, so AbortPolicy's
    // RejectedExecutionException is expected only after shutdown.
    scheduledExecutor = new ScheduledThreadPoolExecutor(5, new NamedThreadFactory("sc"),
        new ThreadPoolExecutor.AbortPolicy());
  }

  public static ExecutorManager getInstance() {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new ExecutorManager();
        }
      }
    }
    return instance;
  }

  /**
   * For example, with all tasks still running, tasks 1 to 3 start core threads, tasks 4 to 9 wait
   * in the 6-slot queue and tasks 10 to 12 add extra threads up to 6. Task 13 is logged and
   * dropped. The extra threads end after 1000 ms idle.
   */
  private static ExecutorService createNetworkExecutor() {
    return new ThreadPoolExecutor(
        3,//核心线程数
        6,//最大线程数
        1000,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(6),
        new NamedThreadFactory("fixed"),
        new RejectedExecutionHandler() {
          @Override
          public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger.error("Executors", "rejectedExecution: network executor queue overflow");
          }
        });
  }

  /**
   * Runs tasks one at a time in submission order. One running task plus 1024 queued tasks fill it,
   * and the next task is logged and dropped.
   */
  private static ExecutorService createDiskIoExecutor() {
    return new ThreadPoolExecutor(
        1,
        1,
        0,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(1024),
        new NamedThreadFactory("single"),
        new RejectedExecutionHandler() {
          @Override
          public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Logger.error("Executors", "rejectedExecution: disk io executor queue overflow");
          }
        });
  }

  public Executor getMainExecutor() {
    return mainExecutor;
  }

  public Executor getNetworkExecutor() {
    return networkExecutor;
  }

  public ScheduledThreadPoolExecutor getScheduledExecutor() {
    return scheduledExecutor;
  }

  public static class MainThreadExecutor implements Executor {

    /**
     * Is bound to the main looper, so every command runs on the Android main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    @Override
    public void execute(@NonNull Runnable command) {
      handler.post(command);
    }
  }

  public static class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private int threadCount = 0;

    public NamedThreadFactory(String namePrefix) {
      this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
      // Numbers each thread from 1 within its factory, giving names such as "fixed-1-Thread".
      threadCount++;
      return new Thread(r, namePrefix + "-" + threadCount + "-Thread");
    }
  }
}
