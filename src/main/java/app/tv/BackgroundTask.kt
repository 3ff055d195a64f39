/*
 * Runs a computation as a Runnable and hands its result to the callback by posting through
 * mainHandler, unless the task was cancelled first. A volatile state starts at NEW and is moved to
 * COMPLETING, CANCELLED or EXCEPTIONAL; isDone is true once it leaves NEW. Instrumentation hooks
 * bracket every exit from run.
 */
package app.tv

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation

@NBSInstrumented
abstract class BackgroundTask<Result>(private val mCallback: Callback<Result>) :
    Runnable {
    /**
     * Volatile so that a cancel from another thread is seen by run.
     */
    @Volatile
    private var state = NEW

    abstract fun doInBackground(): Result

    fun cancel() {
        state = CANCELLED
    }

    fun isCanceled(): Boolean {
        return state == CANCELLED
    }

    fun isDone(): Boolean {
        return state != NEW
    }

    override fun run() {
        NBSRunnableInstrumentation.preRunMethod(this)
        try {
            val result = doInBackground()
            // A cancel during doInBackground leaves state not NEW, so the result is dropped and
            // the callback is never posted.
            if (state != NEW) {
                NBSRunnableInstrumentation.sufRunMethod(this)
                return
            }
            state = COMPLETING
            mainHandler.post {
                mCallback.onResult(result)
            }
        } catch (e: Throwable) {
            if (state != NEW) {
                NBSRunnableInstrumentation.sufRunMethod(this)
                return
            }
            // A failure is recorded without calling the callback.
            state = EXCEPTIONAL
        }
        NBSRunnableInstrumentation.sufRunMethod(this)
    }

    companion object {
        private const val NEW = 0
        private const val COMPLETING = 1
        private const val CANCELLED = 2
        private const val EXCEPTIONAL = 3
    }

    // Handler used by the NBS runnable instrumentation.
    @JvmField
    @Transient
    public var nbsHandler : NBSRunnableInspect = NBSRunnableInspect()
}
