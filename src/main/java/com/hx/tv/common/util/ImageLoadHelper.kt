/*
 * Builds Coil image requests for ImageViews, custom targets and callbacks, and queues them on one
 * of two shared loaders: a still-image loader that may use RGB_565 and a GIF loader. String
 * sources first pass through toWebpUrl, which can append an image-service query asking for WebP
 * output. Requests bound to an ImageView are tracked in a weak map, so a new load cancels the
 * view's earlier one before it can deliver a stale image. Two preload methods keep one decoded
 * drawable each in the shared ImageNeedShow holders, and the to*Url helpers build resize queries
 * scaled by sizeScale.
 */
package com.hx.tv.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.DefaultRequestOptions as ImageOptions
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.onAnimationEnd
import coil.request.repeatCount
import coil.size.PixelSize
import coil.target.Target as Target2
import coil.transform.Transformation as BitmapTransformer
import coil.util.CoilUtils
import coil.util.Logger
import com.github.norderel.android.aimee.Aimee
import com.hx.tv.common.HostConfig
import com.hx.tv.common.R
import com.hx.tv.common.bean.ImageNeedShow
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

class ImageLoadHelper {

    companion object {

        /**
         * Factor applied to every requested resize dimension in the URL helpers, so a 200 px card
         * edge asks the server for 300 px.
         */
        const val sizeScale = 1.5f

        var loadedUrls = ConcurrentHashMap<String, Boolean>()

        /**
         * Shared holders filled by the preload targets; each preload runs only while its holder's
         * drawable is still null.
         */
        var bigImageShow = ImageNeedShow()
        var imageShow = ImageNeedShow()
        var gifImageShow = ImageNeedShow()

        /**
         * Used when a caller gives no options on the fade, size and target paths; it enables the
         * memory cache and sets no placeholder or error drawable.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        val defaultOptions =
            ImageOptions(
                memoryCachePolicy = CachePolicy.ENABLED
            )

        //占位图
        @SuppressLint("UseCompatLoadingForDrawables")
        val placeholderOptions =
            ImageOptions(
                fallback = Aimee.getAppContext().resources.getDrawable(
                    R.drawable.ic_image_default
                ),
                error = Aimee.getAppContext().resources.getDrawable(
                    R.drawable.ic_image_default
                ),
                memoryCachePolicy = CachePolicy.ENABLED
            )

        /**
         * Main loader for every non-GIF request; allowRgb565 lets it decode opaque images at 2
         * bytes per pixel instead of 4.
         */
        private val imageLoader =
            ImageLoader.Builder(Aimee.getAppContext())
                .allowRgb565(true)
                .allowHardware(true)
                .apply {
                    // The logger is attached only when the QA-server check passes, so other builds
                    // get no Coil logging from this loader.
                    if (HostConfig.isQaServer()) {
                        logger(object : Logger {
                            // Coil treats this as the minimum priority, so only error-level
                            // messages reach the log call.
                            override var level: Int = Log.ERROR
                            override fun log(
                                tag: String,
                                priority: Int,
                                message: String?,
                                throwable: Throwable?
                            ) {
                                GLog.infoDetail("message:" + message)
                                throwable?.printStackTrace()
                            }
                        })
                    }
                }
                .build()

        /**
         * Separate loader with an animated decoder, chosen when a URL contains "gif".
         */
        private val gifImageLoader =
            ImageLoader.Builder(Aimee.getAppContext())
                .componentRegistry(ComponentRegistry.Builder().apply {
                    // API 28 and later decode through the platform ImageDecoder; older versions
                    // fall back to Coil's GifDecoder.
                    if (Build.VERSION.SDK_INT >= 28) add(
                        ImageDecoderDecoder(
                            Aimee.getAppContext()
                        )
                    ) else add(coil.decode.GifDecoder())
                }.build())
                .allowHardware(true)
                .build()

        /**
         * Maps each ImageView to its last queued request so the next load can dispose it; weak
         * keys let a discarded view be collected with its entry.
         */
        private val viewRequests = WeakHashMap<ImageView, Disposable>()

        /**
         * Empties the memory caches of Coil's default loader and both private loaders; a null
         * context does nothing, and disk caches are left alone.
         */
        fun clearCache(context: Context?) {
            context?.apply {
                coil.Coil.imageLoader(this)
                    .memoryCache.clear()
                imageLoader.memoryCache.clear()
                gifImageLoader.memoryCache.clear()
            }
        }

        private fun toWebpUrl(url: String?): String? {
            var _url = url
            // GIF URLs are excluded so that they stay animated and keep their ".gif" text, which
            // later picks the GIF loader.
            if (_url?.startsWith("https://pic") == true && _url?.contains(".gif") == false
                && Build.VERSION.SDK_INT >= 21
            ) {
                // The "/format,webp" check stops a second call on the same URL from adding the
                // parameter twice.
                if (_url?.contains("?") == true && _url.contains("/format,webp") == false) {
                    _url += "&x-oss-process=image/format,webp"
                } else if (_url?.contains("/format,webp") == false) {
                    _url += "?x-oss-process=image/format,webp"
                }
            }
            return _url
        }

        /**
         * Queues a load into an ImageView and records its Disposable; a null view does nothing. A
         * null source becomes the default drawable resource, and options default to
         * placeholderOptions.
         */
        fun displayImage(
            view: ImageView?,
            s: Any?,
            options: ImageOptions? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            listener: ImageRequest.Listener? = null
        ) {
            var finalSource = s
            if (finalSource is String) {
                finalSource = toWebpUrl(finalSource)
            }
            // Both cancellations happen before the new request is queued; otherwise a slower
            // earlier request could finish later and overwrite the new image.
            if (view != null) {
                //先删除控件对应的请求，防止错误传递
                CoilUtils.clear(view)
                viewRequests.remove(view)?.dispose()

            //开始加载对应的url
                viewRequests[view] = imageLoader.enqueue(ImageRequest.Builder(view.context)
                    .data(finalSource ?: R.drawable.ic_image_default)
                    .target(view)
                    .defaults(options ?: placeholderOptions)
                    .apply {
                        if (transformer != null) {
                            transformations(transformer)
                        }
                        // The size is applied only when both sides are given, so passing only a
                        // width keeps Coil's own sizing.
                        if (width != -1 && height != -1) size(width, height)
                    }
                    .apply {
                        // Setting a target here replaces the earlier target(view), so a custom
                        // target gets the result instead of the view. The default target logs the
                        // original source, not the WebP-rewritten one.
                        if (target != null) {
                            target(target)
                        } else {
                            target(
                                ImageViewTarget(
                                    view,
                                    s
                                )
                            )
                        }
                    }
                    .apply {
                        if (listener != null) listener(listener)
                    }
                    .build()
                )
            }
        }

        /**
         * Crossfades a URL into a view, sending any URL containing "gif" to the GIF loader. This
         * request is not recorded in viewRequests, so it is neither cancelled by nor cancels other
         * loads on the same view.
         */
        fun displayImageForBigWithFade(
            imageView: ImageView,
            s: String?,
            options: ImageOptions? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            playFinish: (() -> Unit)? = null,
        ) {
            val ss = toWebpUrl(s)
            val loader =
                if (ss?.contains("gif") == true) gifImageLoader else imageLoader
            // The repeat count is -1, meaning endless looping, when no callback is given; with a
            // callback it is 0, so the animation plays once and onAnimationEnd can call
            // playFinish.
            loader.enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(ss)
                    .defaults(options ?: defaultOptions)
                    .target(imageView)
                    .apply {
                        if (width != -1 && height != -1) size(width, height)
                    }
                    .apply {
                        if (transformer != null) {
                            transformations(transformer)
                        }
                    }
                    .crossfade(250)
                    .repeatCount(if (playFinish == null) -1 else 0)
                    .onAnimationEnd {
                        GLog.error("gif 播放完成")
                        playFinish?.invoke()
                    }
                    .apply {
                        if (target != null) target(target)
                    }
                    .build()
            )
        }

        /**
         * Same flow as displayImage, but it returns the Disposable, or null when the view is null.
         * Without a custom target it uses ImageViewResultTarget.
         */
        fun loadImage(
            view: ImageView?,
            s: Any?,
            options: ImageOptions? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            listener: ImageRequest.Listener? = null
        ): Disposable? {
            var finalSource = s

            if (finalSource is String) {
                finalSource = toWebpUrl(finalSource)
            }

            // 先删除控件对应的请求，防止错误传递
            if (view != null) {
                CoilUtils.clear(view)
                viewRequests.remove(view)?.dispose()
            }

            // With no view, no request is built at all, even if a custom target was passed.
            val request = if (view != null) {
                ImageRequest.Builder(view.context)
                    .data(finalSource ?: R.drawable.ic_image_default)
                    .target(view)
                    .defaults(options ?: placeholderOptions)
                    .apply {
                        transformer?.let { transformations(it) }
                        if (width != -1 && height != -1) {
                            size(width, height)
                        }
                    }
                    .apply {
                        target?.let { target(it) }
                            ?: target(ImageViewResultTarget(view, s))
                    }
                    .apply {
                        listener?.let { listener(it) }
                    }
                    .build()
            } else null

            // The Disposable is stored under the view only after enqueue returns, so the next call
            // on this view can cancel it.
            return if (request != null) imageLoader.enqueue(request)
                .also { d -> view?.let { viewRequests[it] = d } } else null
        }
        /**
         * Decodes url at RGB_565 into imageShow through BigImageShowTarget. Once a drawable is
         * stored, later calls are ignored even for a different url, but calls made before the
         * first success each queue a request.
         */
        fun preloadImageShow(context: Context?, url: String) {
            if (context != null && imageShow.drawable == null) {
                val loadbuilder =
                    ImageRequest.Builder(context).data(url).bitmapConfig(Bitmap.Config.RGB_565)
                        .target(BigImageShowTarget(url))
                        .build()
                imageLoader.enqueue(loadbuilder)
            }
        }

        /**
         * Sends a load's start, error and success drawables to the three callbacks; with a null
         * context nothing is queued and no callback fires.
         */
        fun loadImageWithCallbacks(
            context: Context?, res: Any,
            start: (Drawable?) -> Unit,
            error: (Drawable?) -> Unit,
            success: (Drawable?) -> Unit
        ) {
            // Hardware bitmaps are disabled so callbacks receive a drawable whose pixels software
            // code can read or draw.
            if (context != null) {
                val loadbuilder =
                    ImageRequest.Builder(context)
                        .data(res)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .allowHardware(false)
                        .target(CallbackTarget(start, error, success))
                        .build()
                imageLoader.enqueue(loadbuilder)
            }
        }

        fun pauseLoading() {
        }

        fun resumeLoading() {
        }

        /**
         * Counterpart of preloadImageShow that fills bigImageShow through ImageShowTarget, with
         * the same once-only rule on a non-null drawable.
         */
        fun preloadBigImage(context: Context?, url: String) {
            if (bigImageShow.drawable == null && context != null) {
                ImageRequest.Builder(context)
                    .data(url)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .target(ImageShowTarget(url))
                    .build().let {
                        imageLoader.enqueue(it)
                    }
            }
        }
        /**
         * Stores a successful result and its url in imageShow; start and error are ignored, so a
         * failed preload leaves the holder empty and a later call can retry.
         */
        private class BigImageShowTarget(private val model:String) : Target2 {
            override fun onStart(placeholder: Drawable?) {
            }

            override fun onSuccess(result: Drawable) {
                imageShow.url = model
                imageShow.drawable = result
            }

            override fun onError(error: Drawable?) {
            }
        }
        /**
         * Stores a successful result and its url in bigImageShow; failures leave it empty.
         */
        class ImageShowTarget(private val model:String) : Target2 {

            override fun onStart(placeholder: Drawable?) {
            }
            override fun onSuccess(result: Drawable) {
                bigImageShow.url = model
                bigImageShow.drawable = result
            }

            override fun onError(error: Drawable?) {
            }
        }

        /**
         * Hands each Coil target event to the matching lambda; this.error is needed because the
         * parameter name hides the field.
         */
        private class CallbackTarget(
            private val start: (Drawable?) -> Unit,
            private val error: (Drawable?) -> Unit,
            private val success: (Drawable?) -> Unit
        ) : Target2 {

            override fun onSuccess(result: Drawable) {
                success(result)
            }

            override fun onError(error: Drawable?) {
                this.error(error)
            }

            override fun onStart(placeholder: Drawable?) {
                start(placeholder)
            }
        }

        /**
         * Sets the drawable on success; on failure it only logs and leaves whatever the view
         * shows.
         */
        private class ImageViewTarget(private val view: ImageView, private val model: Any?) :
            Target2 {

            override fun onSuccess(result: Drawable) {
                view.setImageDrawable(result)
            }

            //失败只打印错误日志
            override fun onError(error: Drawable?) {
                GLog.error("load Image url:$model failed.")
            }
        }

        /**
         * Same behaviour as ImageViewTarget, but public so other code can create it.
         */
        class ImageViewResultTarget(private val view: ImageView, private val model: Any?) : Target2 {

            override fun onSuccess(result: Drawable) {
                view.setImageDrawable(result)
            }

            override fun onError(error: Drawable?) {
                GLog.error("load Image url:$model failed.")
            }

        }
        /**
         * Loads with the app context at an exact pixel size into an optional target, with a 250 ms
         * crossfade.
         */
        fun loadImageWithSize(
            source: String?,
            options: ImageOptions? = null,
            width: Int,
            height: Int,
            target: Target2? = null
        ) {
            val ss = toWebpUrl(source)
            val request =
                ImageRequest.Builder(Aimee.getAppContext())
                    .data(ss)
                    .defaults(
                        options ?: defaultOptions
                    )
                    .size(PixelSize(width, height))
                    .target(target)
                    .crossfade(250)
                    .build()
            // The loader is chosen from the raw source; since toWebpUrl leaves GIF URLs alone, the
            // rewritten URL would give the same choice.
            if (source?.contains("gif") == true) {
                gifImageLoader.enqueue(request)
            } else {
                imageLoader.enqueue(request)
            }
        }

        /**
         * Like loadImage without a view, using the app context; the placeholder is a drawable
         * resource id applied on top of the defaults.
         */
        fun loadImageIntoTarget(
            source: Any?,
            options: ImageOptions? = null,
            placeholder: Int? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            listener: ImageRequest.Listener? = null
        ) {
            // Only String sources are rewritten; resource ids, files and other models pass through
            // unchanged.
            val ss = if (source is String) toWebpUrl(source) else source
            imageLoader.enqueue(
                ImageRequest.Builder(Aimee.getAppContext())
                    .data(ss)
                    .defaults(
                        options ?: defaultOptions
                    )
                    .apply {
                        // Each optional setting is applied only when given, so the options or
                        // defaultOptions values remain for the rest.
                        if (placeholder != null) placeholder(placeholder)
                        if (transformer != null) transformations(transformer)
                        if (target != null) target(target)
                        if (listener != null) listener(listener)
                    }
                    .apply {
                        if (width != -1 && height != -1) size(width, height)
                    }
                    .build()
            )
        }
        // 竖图卡
        fun toPortraitCardUrl(s: String?): String? {
            // Portrait card helper: empty or null input returns null. Otherwise the query is
            // always appended with "?", even if the URL already has one.
            if (TextUtils.isEmpty(s)) {
                return null
            }

            if (Build.VERSION.SDK_INT >= 21 && s?.contains("https://pic") == true) {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_height) * sizeScale).toInt()},w_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_width) * sizeScale).toInt()}/format,webp"
            } else {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_height) * sizeScale).toInt()},w_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_width) * sizeScale).toInt()}"
            }
        }

        // 大图卡
        fun toLargeCardUrl(s: String?): String? {
            // Large card helper, built the same way as the portrait one but from the large-card
            // height and width dimensions.
            if (TextUtils.isEmpty(s)) {
                return null
            }

            if (Build.VERSION.SDK_INT >= 21 && s?.contains("https://pic") == true) {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height) * sizeScale).toInt()},w_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width) * sizeScale).toInt()}/format,webp"
            } else {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height) * sizeScale).toInt()},w_${(Aimee.getAppContext().resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width) * sizeScale).toInt()}"
            }
        }

        /**
         * Resize helper for caller-given sizes: width 100 and height 60 become "h_90,w_150" after
         * scaling and truncation by toInt.
         */
        fun toResizedUrl(s: String?, width: Int, height: Int): String? {
            if (TextUtils.isEmpty(s)) {
                return null
            }

            if (Build.VERSION.SDK_INT >= 21 && s?.contains("https://pic") == true) {
                return "$s?x-oss-process=image/resize,m_fill,h_${(height * sizeScale).toInt()},w_${(width * sizeScale).toInt()}/format,webp"
            } else {
                return "$s?x-oss-process=image/resize,m_fill,h_${(height * sizeScale).toInt()},w_${(width * sizeScale).toInt()}"
            }
        }

    }


}
