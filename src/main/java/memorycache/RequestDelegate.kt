/*
 * Sealed base for request callbacks whose start, success, error and placeholder hooks default to
 * no-ops and whose target defaults to null; the hooks are annotated @MainThread.
 */
package memorycache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.MainThread
import result.SuccessResult
import coil.request.ErrorResult
import target.Target2

internal sealed class RequestDelegate {

    @MainThread
    open fun start() {}

    @MainThread
    open suspend fun onSuccess(result: SuccessResult) {}

    open val target: Target2?
        get() = null

    @MainThread
    open suspend fun onError(result: ErrorResult) {}

    @MainThread
    open fun onPlaceholder(placeholder: Drawable?, cached: Bitmap?) {}

}
