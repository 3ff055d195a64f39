package channel

import kotlinx.coroutines.InternalCoroutinesApi as r0_2
import kotlin.jvm.JvmField
import kotlin.jvm.JvmInline

/**
 * Represents the result of the send/receive operation on a channel.
 * Exposes a minimal subset of [Result] contract.
 */
@JvmInline
public value class ChannelResult<out T> @PublishedApi internal constructor(
    @PublishedApi internal val holder: Any?
) {
    /**
     * Only Closed has its own text; any other holder, including the shared Failed, prints as
     * Value(...).
     */
    public override fun toString(): String = if (holder is Closed) holder.toString() else "Value($holder)"

    /**
     * Marker for every failure; Closed extends it, so isFailure and getOrNull treat both the same.
     */
    internal open class Failed {
        override fun toString(): String = "Failed"
    }

    /**
     * A Closed with a null cause still counts as closed. Two Closed values are equal when their
     * causes are equal.
     */
    internal class Closed(
        @JvmField val cause: Throwable?
    ) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause?.hashCode() ?: 0
        override fun toString(): String = "Closed($cause)"
    }

    /**
     * `true` if this instance represents successful channel operation and carries a value.
     * @see isClosed for details on channel states.
     */
    public fun isSuccess(): Boolean = holder !is Failed

    /**
     * `true` if this instance represents unsuccessful channel operation.
     * @see isClosed for details on channel states.
     */
    public val isFailure: Boolean get() = holder is Failed

    /**
     * `true` if this instance represents unsuccessful channel operation because the channel is closed.
     * @see isFailure for details on failed states.
     */
    public fun isClosed(): Boolean = holder is Closed

    /**
     * Returns the encapsulated value if this instance represents success or `null`
     * if it represents failure.
     */
    public fun getOrNull(): T? = if (holder is Failed) null else holder as T

    /**
     * Returns the encapsulated [Throwable] exception if this instance represents [isClosed] or `null`
     * if it does not.
     */
    public fun exceptionOrNull(): Throwable? = (holder as? Closed)?.cause

    /**
     * Returns the encapsulated value if this instance represents success, throws the encapsulated [Throwable]
     * if it is [closed][isClosed] with a cause, or throws [IllegalStateException] otherwise.
     */
    public fun getOrThrow(): T {
        // Any holder that is not Failed, including null, is the success value.
        if (holder !is Failed) return holder as T
        // A Closed with a cause rethrows that cause. A null cause or a plain failure falls through
        // to IllegalStateException.
        holder.let { if (it is Closed) it.cause?.let { cause -> throw cause } }
        error("Trying to call 'getOrThrow' on a failed channel result: $holder")
    }

    @r0_2
    public companion object {
        /**
         * One shared instance backs every plain failure, so failure() allocates nothing.
         */
        private val failed = Failed()

        /**
         * Wraps success value.
         */
        @r0_2
        public fun <E> success(value: E) : ChannelResult<E> = ChannelResult(value)

        /**
         * Wraps failure.
         */
        @r0_2
        public fun <E> failure(): ChannelResult<E> = ChannelResult(failed)

        /**
         * Wraps closed channel failure.
         */
        @r0_2
        public fun <E> closed(cause: Throwable?) : ChannelResult<E> = ChannelResult(Closed(cause))
    }
}
