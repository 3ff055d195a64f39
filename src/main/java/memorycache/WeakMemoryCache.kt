/*
 * Contract for a cache keyed by MemoryCache.Key, which RealMemoryCache consults as its fallback:
 * lookups, presence checks, reuse queries, sized inserts and trimming.
 */
package memorycache

import android.graphics.Bitmap
import coil.memory.MemoryCache
import coil.memory.i_2

interface WeakMemoryCache {

    fun contains(key: MemoryCache.Key): Boolean

    operator fun get(key: MemoryCache.Key): i_2.a_2?

    fun canReuse(bitmap: Bitmap): Boolean


    fun trimMemory(level: Int)

    fun clearMemory()

    fun set(key: MemoryCache.Key, bitmap: Bitmap, isSampled: Boolean, size: Int)
}
