package app.image.interceptor

import coil.annotation.ExperimentalCoilApi as Async
import coil.request.ImageRequest
import coil.size.Size
import result.ImageResult

/**
 * Intercepts an image request; the [Chain] gives access to the request and its target size.
 */
@Async
public interface ImageInterceptor {

    public suspend fun intercept(chain: Chain): ImageResult

    public interface Chain {

        public val request: ImageRequest

        public val size: Size

        /**
         * The request passed on may differ from chain.request, so an interceptor can replace it
         * before continuing.
         */
        public suspend fun proceed(request: ImageRequest): ImageResult

        public fun withSize(size: Size): Chain
    }
}
