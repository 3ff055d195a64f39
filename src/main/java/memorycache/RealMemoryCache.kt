/*
 * Resolves a key through strongMemoryCache.b, falling back to the weak cache when that yields
 * null; a null key returns null, and any hit has value.b() passed to referenceCounter.increment
 * before being returned.
 */
package memorycache

import coil.memory.MemoryCache
import coil.memory.i_2
import coil.memory.m_2
import pay.factory.ReferenceCounter

class RealMemoryCache(
    private val referenceCounter: ReferenceCounter,
    private val strongMemoryCache: m_2,
    private val weakMemoryCache: WeakMemoryCache,
) {

    fun get(key: MemoryCache.Key?): i_2.a_2? {
        if (key == null) return null

        var value = strongMemoryCache.b(key)
        if (value == null) value = weakMemoryCache[key]
        if (value != null) referenceCounter.increment(value.b())
        return value
    }
}
