/*
 * Watches frame timing through the main thread's Choreographer, logs an estimate of dropped
 * frames, and resets the BlockMonitor timer on every frame.
 */
package com.hx.tv;

import android.os.Build;
import android.util.Log;
import android.view.Choreographer;

import androidx.annotation.RequiresApi;

import java.util.concurrent.TimeUnit;

public class FrameDropMonitor {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void startFrameMonitor() {
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            public long lastFrameNanos = 0;
            public long currentFrameNanos = 0;

            @Override
            public void doFrame(long frameTimeNanos) {
                currentFrameNanos = frameTimeNanos;
                // 两帧间隔时间
                final long intervalMs = TimeUnit.MILLISECONDS.convert(currentFrameNanos - lastFrameNanos, TimeUnit.NANOSECONDS);
                float stat = 16.6f;
                // The first frame only records its time. For later frames a 50 ms gap gives 50 /
                // 16.6 = 3.01, which is logged as 3 dropped frames.
                if (lastFrameNanos != 0 && intervalMs > stat) {
                    long droppedCount = (long) ((int) intervalMs / 16.6);
                    Log.e("LogMonitor", "LogMonitor droppedCount:" + droppedCount);
                }

                // Resetting the timer each frame means a stack dump is logged only if no frame
                // arrives for 2 seconds.
                BlockMonitor.getInstance().cancelDump();
                BlockMonitor.getInstance().scheduleDump();
                // Posting the callback again keeps it running on every frame.
                Choreographer.getInstance().postFrameCallback(this);

                lastFrameNanos = frameTimeNanos;
            }
        });
    }
}
