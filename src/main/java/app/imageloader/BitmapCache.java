/*
 * Keeps a two-level bitmap cache: an LruCache sized in kilobytes at one sixteenth of the heap
 * limit, and optional PNG files in the directory given to setCacheDir. download fetches an image
 * over HTTP and decodes it at half width and half height in RGB_565. When asked to cache, it
 * stores the result in memory and, if disk caching is on, on disk. loadFromDisk decodes such a
 * file and promotes it to memory. setCacheDir has to be called before any disk use, because
 * cacheDir starts out null.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import logging.Logger;
import util.FileNameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的缓存管理
 */
@NBSInstrumented
public class BitmapCache {
    public static String TAG = "AsyncImageLoader";

    //内存缓存
    private LruCache<String,Bitmap> memoryCache = null;
    /**
     * False by default, so loadFromDisk returns null and download writes no files until
     * setDiskCacheEnabled(true) is called.
     */
    private boolean diskCacheEnabled = false;
    private String cacheDir;

    public BitmapCache(){
        //缓存存储空间
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 16;
        Logger.debug(TAG, "cacheSize" + cacheSize + "kb");
        // Capacity is in kilobytes to match sizeOf: with a 256 MB heap limit, 262144 KB / 16 gives
        // 16384 KB.
        memoryCache = new LruCache<String, Bitmap>(cacheSize){
            // 必须重写此方法，来测量Bitmap的大小,一个图片所占内存
            @Override
            public int sizeOf(String key, Bitmap value) {
                Logger.debug(TAG, "sizeOf:"+value.getByteCount()/1024 + "kb");
                // Uses integer division: a 400x300 RGB_565 bitmap of 240000 bytes counts as 234
                // KB, and a bitmap under 1024 bytes counts as 0.
                return value.getByteCount()/1024;   // 返回的size为kb大小，
            }

            @Override
            public void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                Logger.debug(TAG, "entryRemoved:" + oldValue.getByteCount() / 1024 + "kb");
                // The bitmap is not recycled: a view may still be drawing it, and it is freed
                // once nothing holds it.
            }
        };

    }

    /**
     * 获取内存缓存的图片
     */
    public Bitmap getMemoryBitmap(String url){
        // The first get runs without the lock; the second get, under the lock on memoryCache,
        // reads the entry again in case it was evicted in between.
        if(memoryCache.get(url) != null){
            synchronized (memoryCache) {
                Bitmap bitmap = memoryCache.get(url);
                if (bitmap != null) {
                    Logger.info(TAG, "###内存缓存取出图片！" + url);
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * 设置缓存地址
     */
    public void setCacheDir(String path){
        cacheDir = path;
    }

    /**
     * 加载外部缓存的图片
     */
    public Bitmap loadFromDisk(String url) {
        Bitmap bitmap = null;
        if(diskCacheEnabled) {
            FileInputStream f = null;
            // An empty name means the url cannot be stored on disk; download makes the same check
            // before writing.
            String fileName = FileNameUtils.getFileName(url);
            if (TextUtils.isEmpty(fileName)) {
                return null;

            }
            String fullName = cacheDir + "/" + fileName;
            File file = new File(fullName);
            if (!fileExists(file)) {
                return null;
            }
            try {
                f = new FileInputStream(fullName);
                // Decodes without sampling, because files written by download already hold the
                // half-size bitmap. A file that fails to decode gives null and stays on disk.
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(f);
            } catch (FileNotFoundException e) {
                Logger.error(TAG, url + "###FileNotFoundException！" + e.getMessage());
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Promotes a disk hit to memory whatever isCache the caller passed, so the next
            // loadImage for this url hits memory.
            if (bitmap != null) {
                Logger.info(TAG, "###外部文件缓存中获取bitmap！" + url);
                //缓存到内存中
                memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 下载网络图片
     */
    public Bitmap download(String url,boolean isCache){
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        FileOutputStream outPath = null;
        Bitmap bitmap = null;
        try{
            URL picUrl = new URL(url);
            // Wraps the platform connection; getInputStream throws on network errors and on HTTP
            // error statuses, and the catch below turns that into a null result.
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(picUrl.openConnection());
            inputStream = conn.getInputStream();
            outputStream = new ByteArrayOutputStream();
            // Reads the whole body into memory so it can be decoded twice; readStreamToBytes also
            // closes both streams.
            byte[] buffer = readStreamToBytes(inputStream, outputStream);
            //先通过options不解析图片，获取原图片的宽和高
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only pass fills options.outWidth and outHeight without allocating pixels.
            NBSBitmapFactoryInstrumentation.decodeByteArray(buffer, 0, buffer.length, options);
            //通过缩放因子缩放图片
            options.inSampleSize = 2;
            // With inSampleSize 2 each side is halved, and RGB_565 uses 2 bytes per pixel: an
            // 800x600 image decodes to 400x300, or 240000 bytes, an eighth of the 1920000 bytes a
            // full-size ARGB_8888 decode would take.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            // Returns null when the data is not a decodable image.
            bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(buffer, 0, buffer.length,options);
            // When caching, a null bitmap makes memoryCache.put throw NullPointerException; the
            // catch turns that into a null result before anything is written to disk.
            if(isCache){
                //缓存到内存和硬盘中
                memoryCache.put(url,bitmap);
                if(diskCacheEnabled && !TextUtils.isEmpty(FileNameUtils.getFileName(url))) {
                    String fileName = FileNameUtils.getFileName(url);
                    Logger.info(TAG, "###fileName:" + fileName);
                    String fullName = cacheDir + "/" + fileName;
                    File file = new File(fullName);
                    // Any existing file of this name is deleted first; deleteFileOrDirectory also
                    // removes a directory tree of that name, which FileOutputStream could not
                    // open.
                    if (fileExists(file)) {
                        deleteFileOrDirectory(file);
                    }
                    outPath = new FileOutputStream(fullName);
                    // PNG is lossless and ignores the quality value; the file holds the
                    // already-sampled bitmap.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,outPath);
                }
            }
            conn.disconnect();
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(TAG, "###Exception！" + e.getMessage());
            // Any failure gives null, including a disk write that fails after a good decode, even
            // though the bitmap may already be in the memory cache.
            return null;
        }
        finally {
            // readStreamToBytes may already have closed these streams; closing them again does no
            // harm, and errors here are ignored.
            if(outputStream != null){
                try {
                    outputStream.close();
                }catch (Exception e){

                }
            }
            if(inputStream != null){
                try {
                    inputStream.close();
                }catch (Exception e){

                }
            }
            if(outPath != null){
                try {
                    outPath.close();
                }catch (Exception e){

                }
            }
        }
        return bitmap;
    }

    /**
     * 清空内存缓存
     */
    public void clearMemoryCache(){
        // size() is the sum of the sizeOf values, so it is in kilobytes, not a count of entries.
        Logger.debug(TAG, "clearMemoryCache:" + memoryCache.size() + "kb");
        if (memoryCache != null) {
            if (memoryCache.size() > 0) {
                // Every entry reaches entryRemoved with evicted true; the bitmaps are dropped from
                // the cache but not recycled.
                memoryCache.evictAll();
            }
        }
    }
    /**
     * 删除文件或目录
     */
    public static boolean deleteFileOrDirectory(final File fileOrDirectory) {
        // A null argument returns false; directories go through deleteRecursively and anything
        // else through deleteFile.
        if (fileOrDirectory == null) {
            return false;

        }
        if (fileOrDirectory.isDirectory()) {
            return deleteRecursively(fileOrDirectory);

        }
        return deleteFile(fileOrDirectory);

    }

    /**
     * 删除文件夹及其目录下的文件
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;

        }
        // A missing path counts as deleted, while an existing non-directory returns false.
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return file.delete();
        }
        // Stops at the first failed delete and leaves the children already deleted gone. Entries
        // that are neither files nor directories are skipped, and since File.delete fails on a
        // non-empty directory, the final delete then returns false.
        for (File f : files) {
            if (f.isFile()) {
                if (!f.delete()) {
                    return false;

                }
            } else {
                if (f.isDirectory()) {
                    if (!deleteRecursively(f)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(final File file) {
        // True when the file is absent or a regular file was deleted; false for null, for a
        // directory, or when the delete fails.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(final File file) {
        return file != null && file.exists();
    }

    /**
     * inputStream写入ByteArrayOutputStream
     */
    public static byte[] readStreamToBytes(InputStream inputStream, ByteArrayOutputStream baos) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, then closes both streams, so the
        // caller gets only the returned bytes.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        inputStream.close();
        return baos.toByteArray();
    }

    /***
     * 设置是否缓存到本地硬盘
     */

    public void setDiskCacheEnabled(boolean diskCacheEnabled) {
        // Checked on each loadFromDisk and download call, so a change affects later loads only,
        // not files already written.
        this.diskCacheEnabled = diskCacheEnabled;
    }
}
