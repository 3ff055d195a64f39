package result

import java.util.UUID
import coil.util.f_2
import target.ViewTarget

/** A [Disposable] for the request with [requestId] on the view of [target]. */
internal class ViewTargetDisposable(
    private val requestId: UUID,
    private val target: ViewTarget<*>,
) : Disposable {

    /**
     * True as soon as the id stored for the view differs from requestId.
     */
    override val isDisposed: Boolean
        get() = f_2.s(target.view).b() != requestId

    override suspend fun awaitCompletion() {
        if (isDisposed) return
        // Returns at once when no job is recorded for the view.
        val job = f_2.s(target.view).c() ?: return
        job.join()
    }

    override fun dispose() {
        // Only acts while the view still holds this request's id.
        if (!isDisposed) {
            f_2.s(target.view).a()
        }
    }
}
