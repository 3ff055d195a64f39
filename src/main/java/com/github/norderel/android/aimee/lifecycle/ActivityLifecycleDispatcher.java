/*
 * Turns the application's activity lifecycle callbacks into foreground and background events and
 * forwards every callback to a set of registered listeners. A counter of started activities drives
 * the state: the first start while not in the foreground fires onForeground, and the stop that
 * brings the count to zero posts a task that fires onBackground one second later unless another
 * start cancels it first. The listener set is shared by all callbacks and by the delayed task, and
 * each pass over it runs inside the same lock.
 */
package com.github.norderel.android.aimee.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.github.norderel.android.logger.Logger;

import listener.ActivityLifecycleListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Counts activities that have started but not yet stopped, so 0 means none is visible.
     */
    private AtomicInteger activityCount = new AtomicInteger();
    /**
     * <p>是否已在前台</p>
     * 当activity有至少一个没处于stoped状态，认为处于前台
     * 此变量将在app开始进入前台 或 程序进入后台一段时间后 通知对应的监听者
     */
    private boolean started = false;
    /**
     * The same id is used to post and to cancel the delayed stop task, which is what lets a later
     * start call off a pending background event.
     */
    private int looperId = BackgroundRunner.newLooperId();
    private Object lock = new Object();
    private Set<ActivityLifecycleListener> listeners = new HashSet<>();
    /**
     * Clears started before notifying listeners, so the next activity start fires onForeground
     * again.
     */
    private Runnable delayedStopTask = new Runnable() {
        @Override
        public void run() {
            started = false;
            synchronized (lock) {
                for (ActivityLifecycleListener listener : listeners) {
                    try {
                        listener.onBackground();
                    } catch (Throwable t) {
                        Logger.error(t, t.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Registration happens in the constructor, so callbacks begin at once and a listener added
     * later misses earlier events.
     */
    public ActivityLifecycleDispatcher(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A null listener is ignored; the listeners are kept in a HashSet, so adding an equal listener
     * again has no effect and notification order is not fixed.
     */
    public void addListener(ActivityLifecycleListener listener) {
        if (listener != null) {
            synchronized (lock) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ActivityLifecycleListener listener) {
        if (listener != null) {
            synchronized (lock) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Each forwarding callback walks the set under the lock and catches Throwable for each
     * listener, so one failing listener is logged and the others are still called.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivityCreated(activity, savedInstanceState);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivityDestroyed(activity);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivityPaused(activity);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivityResumed(activity);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivitySaveInstanceState(activity, outState);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A pending background task is cancelled before counting. For example, if the last
        // activity stops and a new one starts within 1000 ms, the task never runs, started stays
        // true and no onForeground is sent.
        BackgroundRunner.removeCallbacks(looperId);
        activityCount.incrementAndGet();
        // onForeground reaches the listeners before onActivityStarted for the same activity.
        if (!started) {
            synchronized (lock) {
                for (ActivityLifecycleListener listener : listeners) {
                    try {
                        listener.onForeground(activity);
                    } catch (Throwable t) {
                        Logger.error(t, t.getMessage());
                    }
                }
            }
            started = true;
        }
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivityStarted(activity);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop that takes the count to zero schedules the task. With two activities, the
        // first stop leaves 1 and does nothing, and the second leaves 0 and posts the task for
        // 1000 ms.
        if (activityCount.decrementAndGet() == 0) {
            BackgroundRunner.removeCallbacks(looperId);
            BackgroundRunner.postDelayed(looperId, delayedStopTask, 1000L);
        }
        synchronized (lock) {
            for (ActivityLifecycleListener listener : listeners) {
                try {
                    listener.onActivityStopped(activity);
                } catch (Throwable t) {
                    Logger.error(t, t.getMessage());
                }
            }
        }
    }


}
