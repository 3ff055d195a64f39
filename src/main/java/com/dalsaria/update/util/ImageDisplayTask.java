/*
 * Delivers a downloaded image to the caller's callback; ImageDownloadTask posts it with
 * runOnUiThread, so run executes on the UI thread.
 */
package com.dalsaria.update.util;

import android.graphics.drawable.Drawable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class ImageDisplayTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final ImageDownloadTask downloadTask;
    public final Drawable drawable;
    
    public ImageDisplayTask(ImageDownloadTask downloadTask, Drawable drawable) {
        this.downloadTask = downloadTask;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // The pre and suf instrumentation calls bracket the whole body and must stay paired.
        NBSRunnableInstrumentation.preRunMethod(this);
        // drawable may be null when the download failed, so callbacks must handle a null image.
        if (downloadTask.callback != null) {
            downloadTask.callback.onImageLoaded(downloadTask.url, drawable);
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
