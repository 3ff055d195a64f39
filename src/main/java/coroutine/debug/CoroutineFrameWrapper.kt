package coroutine.debug

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * A stack frame made of a caller frame and a single stack trace element.
 */
class CoroutineFrameWrapper(override val callerFrame: CoroutineStackFrame?, private val stackTraceElement: StackTraceElement) :
    CoroutineStackFrame {
    /**
     * Always returns the element given at construction, so this frame stands for exactly one
     * element.
     */
    override fun getStackTraceElement(): StackTraceElement = stackTraceElement
}
