/*
 * Reports available, free and total bytes for internal and external storage from cached StatFs
 * objects held in a single shared instance. The first call with a Context resolves both
 * directories and takes the first readings. Later calls re-read them only when they are more than
 * two minutes old and the lock is free at that moment. A missing directory or a failed reading
 * leaves that storage type without a reading, and each query then returns its fallback value.
 */
package com.github.norderel.android.aimee.statfs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import androidx.annotation.GuardedBy;
import concurrent.ThreadSafe;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 这个类方法都是耗时操作，调用时需要注意线程切换
 */
@ThreadSafe
public class StatFsHelper {

    /**
     * 120,000 ms. For example, with a last refresh at 10,000 ms uptime, a query at 130,001 ms
     * refreshes and one at 130,000 ms does not.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2);
    private static StatFsHelper instance;

    public enum StorageType {
        INTERNAL,
        EXTERNAL,
    }

    private volatile StatFs internalStat = null;
    private volatile StatFs externalStat = null;
    @GuardedBy("lock")
    private long lastRefreshTime;
    private volatile boolean initialized = false;
    private volatile File internalDir;
    private volatile File externalDir;
    private final Lock lock = new ReentrantLock();

    public static StatFs createStatFs(String path) {
        return new StatFs(path);
    }

    /**
     * This is double-checked against the volatile flag, so only the first caller's Context sets
     * the directories and later Contexts are ignored.
     */
    private void ensureInitialized(Context context) {
        if (!initialized) {
            lock.lock();
            try {
                if (!initialized) {
                    this.internalDir = Environment.getDataDirectory();
                    this.externalDir = context.getExternalFilesDir(null);
                    refreshStats();
                    initialized = true;
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public static synchronized StatFsHelper getInstance() {
        if (instance == null) {
            instance = new StatFsHelper();
        }
        return instance;
    }

    /**
     * tryLock makes a caller skip the refresh instead of waiting while another thread holds the
     * lock; that caller then reads the current cached values.
     */
    private void refreshIfExpired() {
        if (lock.tryLock()) {
            try {
                long now = SystemClock.uptimeMillis();
                if (now - lastRefreshTime > REFRESH_INTERVAL_MS) {
                    refreshStats();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    @GuardedBy("lock")
    private void refreshStats() {
        internalStat = updateStat(internalStat, internalDir);
        externalStat = updateStat(externalStat, externalDir);
        lastRefreshTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns null if the path is null or missing or StatFs throws IllegalArgumentException, even
     * when an older reading exists. Otherwise it reuses the old object through restat.
     */
    private StatFs updateStat(@Nullable StatFs oldStat, @Nullable File path) {
        StatFs stat = null;
        if (path != null && path.exists()) {
            try {
                if (oldStat == null) {
                    stat = createStatFs(path.getAbsolutePath());
                } else {
                    oldStat.restat(path.getAbsolutePath());
                    stat = oldStat;
                }
            } catch (IllegalArgumentException e) {
                //捕获后return null
            }
        }
        return stat;
    }

    /**
     * 获取 可用空间 单位大小
     *
     * @param type   内部外部存储
     * @param context Android上下文
     * @return 可用空间大小
     */
    @SuppressLint("DeprecatedMethod")
    public long getAvailableBytes(Context context, StorageType type) {
        ensureInitialized(context);
        refreshIfExpired();
        StatFs stat = type == StorageType.INTERNAL ? internalStat : externalStat;
        // The cast makes the product long. For example, 4096 × 1,000,000 blocks is 4,096,000,000,
        // which would overflow int. With no reading the result is 0, while the other two queries
        // return -1.
        return stat != null ? (long) stat.getBlockSize() * stat.getAvailableBlocks() : 0;
    }

    /**
     * 获取 剩余空间 单位大小
     *
     * @param type   内部外部存储
     * @param context Android上下文
     * @return 剩余空间大小
     */
    @SuppressLint("DeprecatedMethod")
    public long getFreeBytes(Context context, StorageType type) {
        ensureInitialized(context);
        refreshIfExpired();
        StatFs stat = type == StorageType.INTERNAL ? internalStat : externalStat;
        // Returns -1 when there is no reading, so callers can tell that apart from a disk with no
        // free space.
        return stat != null ? stat.getBlockSizeLong() * stat.getFreeBlocksLong() : -1;
    }

    /**
     * 获取 总空间 单位大小
     *
     * @param type   内部外部存储
     * @param context Android上下文
     * @return 总空间大小
     */
    @SuppressLint("DeprecatedMethod")
    public long getTotalBytes(Context context, StorageType type) {
        ensureInitialized(context);
        refreshIfExpired();
        StatFs stat = type == StorageType.INTERNAL ? internalStat : externalStat;
        return stat != null ? (long) stat.getBlockSize() * stat.getBlockCount() : -1;
    }

    public void forceRefresh(Context context) {
        // ensureInitialized takes the same ReentrantLock again, which is allowed here. If a
        // refresh is already running, the whole call is skipped.
        if (lock.tryLock()) {
            try {
                ensureInitialized(context);
                refreshStats();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 该存储类型空间是否不足某个大小
     *
     * @param type           内部外部存储
     * @param context        Android上下文
     * @param lowSpaceThresh 当不足空间时，自行定义不足大小
     * @return 是否不足某个大小
     */
    public boolean isLowOnSpace(Context context, StorageType type, long lowSpaceThresh) {
        ensureInitialized(context);
        long bytesAvailable = getAvailableBytes(context, type);
        // A missing reading gives 0, which counts as low. For example, with 50 MB available and a
        // threshold of 100 MB the result is true.
        return bytesAvailable <= 0 || bytesAvailable < lowSpaceThresh;
    }

}
