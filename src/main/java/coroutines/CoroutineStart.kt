@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines

import core.CompletedExceptionally
import core.recoverStackTraces
import scope.ScopeCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs this block in the current thread, with the thread context of [completion] installed,
 * until its first suspension point.
 */
fun <T> (suspend () -> T).startUndispatchedWithContext(completion: Continuation<T>) {
    invokeAndResume(completion) { actualCompletion ->
        val context = completion.context
        // The previous thread context is restored in finally before invokeAndResume resumes the
        // completion, so completion runs outside this coroutine's context.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * Runs this block with [receiver] in the current thread, with the thread context of [completion]
 * installed, until its first suspension point.
 */
fun <R, T> (suspend (R) -> T).startUndispatchedWithContext(receiver: R, completion: Continuation<T>) {
    invokeAndResume(completion) { actualCompletion ->
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * Runs this block in the current thread until its first suspension point.
 */
fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    invokeAndResume(completion) { actualCompletion ->
        (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
    }
}

/**
 * Runs this block with [receiver] in the current thread until its first suspension point.
 */
fun <R, T> (suspend (R) -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    invokeAndResume(completion) { actualCompletion ->
        (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
    }
}

// Invokes the block and resumes the completion directly, unless the block suspended.
private inline fun <T> invokeAndResume(completion: Continuation<T>, block: (Continuation<T>) -> Any?) {
    // Debug probes may wrap the completion; every resume below goes through the returned one.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        block(actualCompletion)
    } catch (e: Throwable) {
        // A synchronous throw reaches the completion as a failed result, not the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // When suspended, the block resumes the completion itself later, and resuming here as well
    // would complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] on this coroutine in the current thread and returns its result,
 * or [COROUTINE_SUSPENDED] if it has not completed yet.
 */
fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? =
    completeUndispatched({ true }) {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    }

/**
 * Same as [startUndispatchedOrReturn], but a timeout raised by this very coroutine
 * is not rethrown.
 */
fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoringTimeout(receiver: R, block: suspend R.() -> T): Any? =
    completeUndispatched({ e -> !(e is TimeoutCancellationException && e.coroutine === this) }) {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    }

// Completes this coroutine with the block's result; exceptions accepted by shouldThrow are rethrown.
private inline fun <T> ScopeCoroutine<T>.completeUndispatched(
    shouldThrow: (Throwable) -> Boolean,
    block: () -> Any?
): Any? {
    val result = try {
        block()
    } catch (e: Throwable) {
        // Wrapping the throw lets a failure pass through makeCompletingOnce like a normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running and the coroutine finishes later, so the caller must treat this
    // as suspension.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // The final state can be exceptional even when the block returned normally, e.g. after
    // cancellation or a failing child.
    if (state is CompletedExceptionally) {
        if (shouldThrow(state.cause)) {
            val cause = state.cause
            val continuation = uCont
            // With stack-trace recovery on, the cause is rebuilt to include the caller's frames.
            throw if (recoverStackTraces && continuation is CoroutineStackFrame) {
                recoverFromStackFrame(cause, continuation)
            } else {
                cause
            }
        }
        // When the state's cause was filtered out, an exception thrown by the block itself is
        // still rethrown. Otherwise the block's own value is returned.
        if (result is CompletedExceptionally) {
            val cause = result.cause
            val continuation = uCont
            throw if (recoverStackTraces && continuation is CoroutineStackFrame) {
                recoverFromStackFrame(cause, continuation)
            } else {
                cause
            }
        }
        return result
    }
    return state.unboxState()
}
