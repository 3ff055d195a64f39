/*
 * Loads images asynchronously. loadImage answers from the shared memory cache right away; on a
 * miss it records the url as in flight and hands a LoadTask to a fixed pool of three threads. The
 * task tries the disk copy first, then the network, and posts a notifier to the main looper. The
 * notifier runs the callback and then clears the url from the in-flight set. The pool and the
 * BitmapCache are static, so every loader instance shares them, while each instance keeps its own
 * handler and in-flight set.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import logging.Logger;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片管理器
 */
public class AsyncImageLoader {
    /**
     * Static, so every instance shares it; initThreadPool makes a new pool whenever it is missing
     * or has been shut down.
     */
    private static ExecutorService threadPool;  // 线程池

    private static BitmapCache bitmapCache = new BitmapCache();

    /**
     * Bound to the main looper, so notifiers posted here run callbacks on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //正在加载的url集合
    private HashSet<String> loadingUrls = new HashSet<>();


    public static String TAG = "AsyncImageLoader";

    public AsyncImageLoader(Context context){
        initThreadPool();
        // The cache is static, so each new loader overwrites the directory used by every loader.
        setCacheDir(context.getCacheDir().getAbsolutePath());
    }
    /**
     * 初始化线程池
     */
    public static void initThreadPool(){
        // A shut-down pool rejects new tasks, so it is replaced rather than reused; three threads
        // cap how many disk and network loads run at once.
        if(threadPool == null || threadPool.isShutdown() || threadPool.isTerminated()){
            threadPool = Executors.newFixedThreadPool(3);
        }
    }
    public static BitmapCache getBitmapCache(){
        return bitmapCache;
    }
    /**
     * 清除内存缓存
     */
    public void clearCache()
    {
        if (bitmapCache != null) {
            bitmapCache.clearMemoryCache();
        }
    }
    /**
     * 设置缓存地址
     */
    public void setCacheDir(String path){
        bitmapCache.setCacheDir(path);
    }
    /**
     * 加载图片
     图片从内存取出
     图片从外部缓存取出
     图片从网络下载
     */
    public void loadImage(final String url, final boolean isCache,
                          final LoadCallback loadCallback){
        // A null or empty url is only logged, and the callback is never invoked.
        if(TextUtils.isEmpty(url)){
            Logger.error(TAG, "###url:" + url);
            return;
        }
        //该url图片还在加载，不再执行
        if(loadingUrls.contains(url)){
            // A second request for a url still in flight is dropped and its callback never runs;
            // only the first caller is notified.
            return;
        }
        // A memory hit is delivered at once on the calling thread, without using the pool.
        Bitmap bitmap = bitmapCache.getMemoryBitmap(url);
        if(bitmap!=null){
            if(loadCallback !=null){
                loadCallback.onImageLoaded(bitmap,url);
            }
            return;
        }else {
            //将要加载的url添加到url集合
            loadingUrls.add(url);
            // The url stays in loadingUrls until one of the notifiers removes it on the main
            // thread.
            LoadTask loadTask = new LoadTask(this,url,loadCallback,isCache);
            threadPool.execute(loadTask);
        }
    }
    /**
     * 获取handler
     */
    public static Handler getHandler(AsyncImageLoader imageLoader){
        return imageLoader.mainHandler;
    }
    public static HashSet getLoadingUrls(AsyncImageLoader imageLoader){return imageLoader.loadingUrls;}

    /**
     * Runs on a pool thread and checks disk first, then the network; each path posts exactly one
     * notifier, and that notifier releases the url.
     */
    @NBSInstrumented
    class LoadTask implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        final String url;
        final boolean cache;
        final LoadCallback callback;
        final AsyncImageLoader loader;

        LoadTask(AsyncImageLoader loader, String url, LoadCallback callback, boolean cache) {
            this.loader = loader;
            this.url = url;
            this.callback = callback;
            this.cache = cache;
        }

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Returns null at once while disk caching is off, which is the default.
            Bitmap bitmap = bitmapCache.loadFromDisk(url);
            if(bitmap != null){
                getHandler(loader).post(new CacheResultNotifier(this,bitmap));
            }else{
                // download returns null on any failure; the null is still posted so the callback
                // learns that the load ended.
                Bitmap downBitmap = bitmapCache.download(url, cache);
                getHandler(loader).post(new NetworkResultNotifier(this,downBitmap));
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }

        /**
         * Delivers a non-null bitmap decoded from the disk cache.
         */
        @NBSInstrumented
        class CacheResultNotifier implements Runnable {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
            final LoadTask loadTask;
            final Bitmap bitmap;

            CacheResultNotifier(LoadTask loadTask, Bitmap bitmap) {
                this.loadTask = loadTask;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                if (loadTask.callback != null) {
                    loadTask.callback.onImageLoaded(bitmap, loadTask.url);
                }
                // The url is removed after the callback runs, so a loadImage call for the same url
                // made inside the callback is ignored.
                getLoadingUrls(loadTask.loader).remove(loadTask.url);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }

        /**
         * Works like CacheResultNotifier, but its bitmap is null when the download failed.
         */
        @NBSInstrumented
        class NetworkResultNotifier implements Runnable {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
            final LoadTask loadTask;
            final Bitmap bitmap;

            NetworkResultNotifier(LoadTask loadTask, Bitmap bitmap) {
                this.loadTask = loadTask;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                if (loadTask.callback != null) {
                    loadTask.callback.onImageLoaded(bitmap, loadTask.url);
                }
                getLoadingUrls(loadTask.loader).remove(loadTask.url);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }

    }
    /**
     * Runs on the caller's thread for memory hits and on the main thread otherwise; bitmap can be
     * null after a failed download.
     */
    public interface LoadCallback {
        void onImageLoaded(Bitmap bitmap, String url);
    }

    /***
     * 设置是否缓存到本地硬盘
     */
    public void setDiskCacheEnabled(boolean diskCacheEnabled) {
        // The cache is shared and static, so this switches disk caching for every loader.
        bitmapCache.setDiskCacheEnabled(diskCacheEnabled);
    }
}
