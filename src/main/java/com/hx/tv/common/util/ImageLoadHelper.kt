package com.hx.tv.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import coil.ImageLoader
import coil.ImageViews
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.request.e
import coil.request.g
import coil.size.PixelSize
import com.github.norderel.android.aimee.Aimee
import com.hx.tv.common.HostConfig
import com.hx.tv.common.R
import com.hx.tv.common.bean.ImageNeedShow
import logging.LogListener
import registry.DecoderRegistry
import result.Disposable
import result.ImageOptions
import target.Target2
import image.transform.BitmapTransformer
import java.util.concurrent.ConcurrentHashMap

class ImageLoadHelper {

    companion object {

        /**
         * The URL resize helpers ask for 1.5 times the given size. toInt truncates, so 101 px
         * becomes 151 rather than 151.5.
         */
        const val sizeScale = 1.5f

        var loadedUrls = ConcurrentHashMap<String, Boolean>()

        var bigImageShow = ImageNeedShow()
        var imageShow = ImageNeedShow()
        var gifImageShow = ImageNeedShow()

        @SuppressLint("UseCompatLoadingForDrawables")
        val defaultOptions =
            ImageOptions(
                cacheInMemory = true
            )

        //占位图
        @SuppressLint("UseCompatLoadingForDrawables")
        val placeholderOptions =
            ImageOptions(
                showImageForEmptyUri = Aimee.appContext.resources.getDrawable(
                    R.drawable.ic_image_default
                ),
                showImageOnFail = Aimee.appContext.resources.getDrawable(
                    R.drawable.ic_image_default
                ),
                cacheInMemory = true
            )

        private val imageLoader =
            ImageLoader.Builder(Aimee.appContext)
                .d(true)
                .c(true)
                .apply {
                    // The log listener is attached only when HostConfig.isQaServer() is true. It
                    // runs at ERROR level, sends each message to GLog and prints any throwable's
                    // stack trace.
                    if (HostConfig.isQaServer()) {
                        A(object : LogListener {
                            override var logLevel: Int = Log.ERROR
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
                .i()

        private val gifImageLoader =
            ImageLoader.Builder(Aimee.appContext)
                .o(DecoderRegistry.DecoderBuilder().apply {
                    // ImageDecoderDecoder uses the platform ImageDecoder, which exists from API
                    // 28. Older devices get the other decoder.
                    if (Build.VERSION.SDK_INT >= 28) add(
                        ImageDecoderDecoder(
                            Aimee.appContext
                        )
                    ) else add(coil.decode.e_2())
                }.build())
                .c(true)
                .i()

        fun clearCache(context: Context?) {
            // A null context clears nothing.
            context?.apply {
                coil.a_2.d(this)
                    .d().clear()
            }
        }

        private fun toWebpUrl(url: String?): String? {
            var _url = url
            if (_url?.startsWith("https://pic") == true && _url?.contains(".gif") == false
                && Build.VERSION.SDK_INT >= 21
            ) {
                if (_url?.contains("?") == true && _url.contains("/format,webp") == false) {
                    _url += "&x-oss-process=image/format,webp"
                } else if (_url?.contains("/format,webp") == false) {
                    _url += "?x-oss-process=image/format,webp"
                }
            }
            return _url
        }

        fun displayImage(
            view: ImageView?,
            s: Any?,
            options: ImageOptions? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            listener: ImageRequest.a_2? = null
        ) {
            var finalSource = s
            // Only String sources go through toWebpUrl. Resource ids and other models pass through
            // unchanged.
            if (finalSource is String) {
                finalSource = toWebpUrl(finalSource)
            }
            if (view != null) {
                //先删除控件对应的请求，防止错误传递
                ImageViews.a(view)

            //开始加载对应的url
                imageLoader.c(ImageRequest.Builder(view.context)
                    .j(finalSource ?: R.drawable.ic_image_default)
                    .b0(view)
                    .l(options ?: placeholderOptions)
                    .apply {
                        if (transformer != null) {
                            g0(transformer)
                        }
                        // The size is set only when both are given. A single -1 leaves both unset.
                        if (width != -1 && height != -1) Y(width, height)
                    }
                    .apply {
                        if (target != null) {
                            c0(target)
                        } else {
                            // The target gets the caller's original s, not the rewritten URL, so
                            // the failure log shows the value as it was passed in.
                            c0(
                                ImageViewTarget(
                                    view,
                                    s
                                )
                            )
                        }
                    }
                    .apply {
                        if (listener != null) x(listener)
                    }
                    .f()
                )
            }
        }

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
            loader.c(
                ImageRequest.Builder(imageView.context)
                    .j(ss)
                    .l(options ?: defaultOptions)
                    .b0(imageView)
                    .apply {
                        if (width != -1 && height != -1) Y(width, height)
                    }
                    .apply {
                        if (transformer != null) {
                            g0(transformer)
                        }
                    }
                    .h(250)
                    .g(if (playFinish == null) -1 else 0)
                    .e {
                        GLog.error("gif 播放完成")
                        playFinish?.invoke()
                    }
                    .apply {
                        if (target != null) c0(target)
                    }
                    .f()
            )
        }

        fun loadImage(
            view: ImageView?,
            s: Any?,
            options: ImageOptions? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            listener: ImageRequest.a_2? = null
        ): Disposable? {
            var finalSource = s

            if (finalSource is String) {
                finalSource = toWebpUrl(finalSource)
            }

            // 先删除控件对应的请求，防止错误传递
            if (view != null) {
                ImageViews.a(view)
            }

            // Without a view no request is built, nothing is loaded, and null is returned in place
            // of a Disposable.
            val request = if (view != null) {
                ImageRequest.Builder(view.context)
                    .j(finalSource ?: R.drawable.ic_image_default)
                    .b0(view)
                    .l(options ?: placeholderOptions)
                    .apply {
                        transformer?.let { g0(it) }
                        if (width != -1 && height != -1) {
                            Y(width, height)
                        }
                    }
                    .apply {
                        target?.let { c0(it) }
                            ?: c0(ImageViewResultTarget(view, s))
                    }
                    .apply {
                        listener?.let { x(it) }
                    }
                    .f()
            } else null

            return if (request != null) imageLoader.c(request) else null
        }
        fun preloadImageShow(context: Context?, url: String) {
            // Runs only while imageShow holds no drawable. After one success, every later call
            // does nothing, even for a different url.
            if (context != null && imageShow.drawable == null) {
                val loadbuilder =
                    ImageRequest.Builder(context).j(url).e(Bitmap.Config.RGB_565)
                        .c0(BigImageShowTarget(url))
                        .f()
                imageLoader.c(loadbuilder)
            }
        }

        fun loadImageWithCallbacks(
            context: Context?, res: Any,
            start: (Drawable?) -> Unit,
            error: (Drawable?) -> Unit,
            success: (Drawable?) -> Unit
        ) {
            // With a null context, none of the three callbacks is ever called.
            if (context != null) {
                val loadbuilder =
                    ImageRequest.Builder(context)
                        .j(res)
                        .e(Bitmap.Config.RGB_565)
                        .c(false)
                        .c0(CallbackTarget(start, error, success))
                        .f()
                imageLoader.c(loadbuilder)
            }
        }

        fun pauseLoading() {
        }

        fun resumeLoading() {
        }

        fun preloadBigImage(context: Context?, url: String) {
            // Same rule as preloadImageShow, checked against bigImageShow.drawable instead.
            if (bigImageShow.drawable == null && context != null) {
                ImageRequest.Builder(context)
                    .j(url)
                    .e(Bitmap.Config.RGB_565)
                    .c0(ImageShowTarget(url))
                    .f().let {
                        imageLoader.c(it)
                    }
            }
        }
        /**
         * Stores its result in imageShow, while ImageShowTarget fills bigImageShow. Start and
         * error are ignored, so a failed preload leaves the drawable null and a later call loads
         * again.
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

        private class CallbackTarget(
            private val start: (Drawable?) -> Unit,
            private val error: (Drawable?) -> Unit,
            private val success: (Drawable?) -> Unit
        ) : Target2 {

            override fun onSuccess(result: Drawable) {
                success(result)
            }

            override fun onError(error: Drawable?) {
                // The parameter named error shadows the callback property, so "this." is needed to
                // call the lambda instead of the Drawable.
                this.error(error)
            }

            override fun onStart(placeholder: Drawable?) {
                start(placeholder)
            }
        }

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

        class ImageViewResultTarget(private val view: ImageView, private val model: Any?) : Target2 {

            override fun onSuccess(result: Drawable) {
                view.setImageDrawable(result)
            }

            override fun onError(error: Drawable?) {
                GLog.error("load Image url:$model failed.")
            }

        }
        fun loadImageWithSize(
            source: String?,
            options: ImageOptions? = null,
            width: Int,
            height: Int,
            target: Target2? = null
        ) {
            val ss = toWebpUrl(source)
            // Built on the application context rather than a view's context; the result reaches
            // only the given target.
            val request =
                ImageRequest.Builder(Aimee.appContext)
                    .j(ss)
                    .l(
                        options ?: defaultOptions
                    )
                    .Z(PixelSize(width, height))
                    .c0(target)
                    .h(250)
                    .f()
            // Checks the caller's source rather than ss. toWebpUrl only appends, so any "gif" in
            // source is also in ss.
            if (source?.contains("gif") == true) {
                gifImageLoader.c(request)
            } else {
                imageLoader.c(request)
            }
        }

        fun loadImageIntoTarget(
            source: Any?,
            options: ImageOptions? = null,
            placeholder: Int? = null,
            transformer: BitmapTransformer? = null,
            width: Int = -1,
            height: Int = -1,
            target: Target2? = null,
            listener: ImageRequest.a_2? = null
        ) {
            val ss = if (source is String) toWebpUrl(source) else source
            // Built on the application context like loadImageWithSize; the loaded image reaches
            // the caller only through target or listener.
            imageLoader.c(
                ImageRequest.Builder(Aimee.appContext)
                    .j(ss)
                    .l(
                        options ?: defaultOptions
                    )
                    .apply {
                        if (placeholder != null) F(placeholder)
                        if (transformer != null) g0(transformer)
                        if (target != null) c0(target)
                        if (listener != null) x(listener)
                    }
                    .Y(width, height)
                    .f()
            )
        }
        // 竖图卡
        fun toPortraitCardUrl(s: String?): String? {
            // Null or empty input returns null. For example, port dimensions of 200 px high and
            // 140 px wide give "h_300,w_210".
            if (TextUtils.isEmpty(s)) {
                return null
            }

            if (Build.VERSION.SDK_INT >= 21 && s?.contains("https://pic") == true) {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_height) * sizeScale).toInt()},w_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_width) * sizeScale).toInt()}/format,webp"
            } else {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_height) * sizeScale).toInt()},w_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_port_width) * sizeScale).toInt()}"
            }
        }

        // 大图卡
        fun toLargeCardUrl(s: String?): String? {
            // Null or empty input returns null. The large card dimensions are scaled the same way
            // as the portrait ones.
            if (TextUtils.isEmpty(s)) {
                return null
            }

            if (Build.VERSION.SDK_INT >= 21 && s?.contains("https://pic") == true) {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height) * sizeScale).toInt()},w_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width) * sizeScale).toInt()}/format,webp"
            } else {
                return "$s?x-oss-process=image/resize,m_fill,h_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_height) * sizeScale).toInt()},w_${(Aimee.appContext.resources.getDimensionPixelOffset(R.dimen.movie_item_card_image_large_width) * sizeScale).toInt()}"
            }
        }

        fun toResizedUrl(s: String?, width: Int, height: Int): String? {
            // Null or empty input returns null before any sizing.
            if (TextUtils.isEmpty(s)) {
                return null
            }

            if (Build.VERSION.SDK_INT >= 21 && s?.contains("https://pic") == true) {
                // Height comes before width. Width 100 and height 60 give
                // "resize,m_fill,h_90,w_150".
                return "$s?x-oss-process=image/resize,m_fill,h_${(height * sizeScale).toInt()},w_${(width * sizeScale).toInt()}/format,webp"
            } else {
                return "$s?x-oss-process=image/resize,m_fill,h_${(height * sizeScale).toInt()},w_${(width * sizeScale).toInt()}"
            }
        }

    }


}
