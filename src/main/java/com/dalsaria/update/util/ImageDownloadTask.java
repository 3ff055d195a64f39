/*
 * Downloads an image from url on a background thread, decodes it into a Drawable and hands it to
 * ImageDisplayTask on the activity's UI thread, unless the activity is finishing.
 */
package com.dalsaria.update.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.InputStream;
import java.net.URL;

@NBSInstrumented
final class ImageDownloadTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final String url;
    public final Activity activity;
    public final ImageLoader.ImageCallback callback;

    public ImageDownloadTask(final String url, final Activity activity, final ImageLoader.ImageCallback callback) {
        this.url = url;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        Drawable drawable = null;
        try {
            InputStream stream = new URL(url).openStream();
            try {
                drawable = Drawable.createFromStream(stream, "image.jpg");
            } finally {
                // Closing in finally releases the connection even when decoding throws.
                stream.close();
            }
            // A finishing activity gets no callback; sufRunMethod is called before this early
            // return so the instrumentation pair stays balanced.
            if (activity.isFinishing()) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
            activity.runOnUiThread(new ImageDisplayTask(this, drawable));
        } catch (Exception exception) {
            // Any failure is logged and the callback still runs, with a null drawable unless the
            // failure came after decoding.
            DbLog.logDebug("IOException", Log.getStackTraceString(exception));
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new ImageDisplayTask(this, drawable));
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
