/*
 * Copies a coroutine's debug state into read-only properties once, when the object is built, and
 * pairs it with a context passed in separately. Readers later see those fixed values, whatever
 * happens to impl afterward.
 */
package coroutine.debug

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl

/**
 * An immutable copy of the state of a [DebugCoroutineInfoImpl].
 */
@PublishedApi
internal class DebugCoroutineSnapshot(impl: DebugCoroutineInfoImpl, val context: CoroutineContext) {

    val frame: CoroutineStackFrame? = impl.d()
    val sequenceNumber: Long = impl.b
    val stackTrace: List<StackTraceElement> = impl.e()
    val state: String = impl.g()
    val thread: Thread? = impl.e
    val lastFrame: CoroutineStackFrame? = impl.f()
    /**
     * Gives the JVM getter the bare name lastObservedStackTrace instead of the default
     * get-prefixed name.
     */
    @get:JvmName("lastObservedStackTrace")
    val lastObservedStackTrace: List<StackTraceElement> = impl.h()
}
