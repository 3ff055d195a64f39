/*
 * WeakMemoryCache that stores nothing: set, trimMemory and clearMemory do nothing, get returns
 * null, and contains and canReuse always return false, so every lookup misses.
 */
package memorycache

import android.graphics.Bitmap
import coil.memory.MemoryCache
import coil.memory.i_2

internal object EmptyWeakMemoryCache : WeakMemoryCache {

    override fun get(key: MemoryCache.Key): i_2.a_2? = null

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, isSampled: Boolean, size: Int) {}

    override fun contains(key: MemoryCache.Key) = false

    override fun canReuse(bitmap: Bitmap) = false

    override fun trimMemory(level: Int) {}

    override fun clearMemory() {}
}
