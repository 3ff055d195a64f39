/*
 * Wraps a CoroutineScheduler as a coroutine dispatcher whose scheduler can be replaced by a fresh
 * one built from the same four constructor values. Dispatch, yield dispatch and submitTask all go
 * to whichever scheduler the field holds when they are called, so work sent after a reset lands on
 * the new instance.
 */
package coroutine.scheduler

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler
import kotlinx.coroutines.scheduling.e_2

open class ResettableDispatcher(
    private val corePoolSize: Int = e_2.c,
    private val maxPoolSize: Int = e_2.d,
    private val idleTimeout: Long = e_2.e,
    private val schedulerName: String = "CoroutineScheduler"
) :
    ExecutorCoroutineDispatcher() {
    private var scheduler = createScheduler()


    private fun createScheduler(): CoroutineScheduler = CoroutineScheduler(
        corePoolSize,
        maxPoolSize,
        idleTimeout,
        schedulerName
    )


    override fun close() {
        scheduler.close()
    }

    override val executor: Executor
        get() = scheduler

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.k(block)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        // tailDispatch = true is the only difference from dispatch.
        scheduler.k(block, tailDispatch = true)
    }


    fun submitTask(command: Runnable, context: DispatchContext, fair: Boolean) {
        scheduler.j(command, context, fair)
    }

    fun reset() {
        resetScheduler()
    }

    @Synchronized
    fun awaitTermination(timeout: Long) {
        scheduler.v(timeout)
    }


    @Synchronized
    fun resetScheduler() {
        scheduler.v(1000)
        // The new instance is built only after the old one has been handed the 1000 timeout, and
        // it reuses the constructor values unchanged.
        scheduler = createScheduler()
    }
}
