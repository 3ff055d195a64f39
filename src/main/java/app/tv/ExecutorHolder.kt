/*
 * Exposes a main-thread Handler and runs each BackgroundTask on a shared pool of three threads. It
 * returns the same task object so the caller can keep a reference to it.
 */
@file:JvmName("ExecutorHolder")

package app.tv

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

val mainHandler: Handler = Handler(Looper.getMainLooper())
private val executor: ExecutorService = Executors.newFixedThreadPool(3)

fun <T> runInBackground(task: BackgroundTask<T>): BackgroundTask<T> {
    executor.execute(task)
    return task
}
