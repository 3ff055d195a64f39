/*
 * Logs the main thread's stack trace when a 2-second timer is not cancelled in time. A background
 * HandlerThread runs the timer: scheduleDump posts the dump task with that delay, and cancelDump
 * removes any pending one. Callers that cancel and reschedule regularly therefore see a dump only
 * after a gap of 2 seconds.
 */
package com.hx.tv;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class BlockMonitor {
    private static BlockMonitor INSTANCE = new BlockMonitor();
    /**
     * Started in the constructor; its looper backs the handler, so the dump runs off the main
     * thread.
     */
    private HandlerThread thread = new HandlerThread("log");
    private Handler handler;
    private static final long DELAY_MS = 2000;


    private BlockMonitor(){
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static BlockMonitor getInstance() {
        return INSTANCE;
    }

    public void scheduleDump() {
        handler.postDelayed(dumpTask, DELAY_MS);
    }

    public void cancelDump() {
        handler.removeCallbacks(dumpTask);
    }

    // 打印主线程当前堆栈
    private static Runnable dumpTask = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            // The task's body is wrapped between the instrumentation's pre and post hooks.
            NBSRunnableInstrumentation.preRunMethod(this);
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] trace = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement s : trace) {
                sb.append(s.toString() + "\n");
            }
            Log.e("LogMonitor", "LogMonitor " + sb.toString());
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };
}
