// Stand-in of the launch-starter library's task dispatcher (not served), under the library's names:
// init, createInstance (a new dispatcher), addTask, start, and await (the tasks that need waiting
// for). Tasks run in the order they were added, each after the tasks it depends on; main-thread
// tasks run inside start(), the others on the pool.
package com.bj.performance.launchstarter;

import android.content.Context;

import com.bj.performance.launchstarter.utils.Executor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import startup.LaunchTask;

public final class TaskDispatcher {
    private static Context context;
    private final List<LaunchTask> tasks = new ArrayList<>();
    private final Map<LaunchTask, CountDownLatch> done = new ConcurrentHashMap<>();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(LaunchTask task) {
        tasks.add(task);
        done.put(task, new CountDownLatch(1));
        return this;
    }

    public void start() {
        List<LaunchTask> onMain = new ArrayList<>();
        for (LaunchTask task : tasks) {
            if (task.runOnMainThread()) {
                onMain.add(task);
            } else {
                Executor.getThreadPool().execute(() -> runAfterDependencies(task));
            }
        }
        for (LaunchTask task : onMain) {
            runAfterDependencies(task);
        }
    }

    public void await() {
        for (LaunchTask task : tasks) {
            if (task.needWait()) {
                awaitQuietly(task);
            }
        }
    }

    private void runAfterDependencies(LaunchTask task) {
        try {
            List<Class<? extends LaunchTask>> dependencies = task.dependsOn();
            if (dependencies != null) {
                for (LaunchTask other : tasks) {
                    if (dependencies.contains(other.getClass())) {
                        awaitQuietly(other);
                    }
                }
            }
            task.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            done.get(task).countDown();
        }
    }

    private void awaitQuietly(LaunchTask task) {
        try {
            done.get(task).await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
