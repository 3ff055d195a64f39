/*
 * Non-instantiable factory for empty maps: the concurrent and hash maps start with capacity 32,
 * and the identity map compares keys with ==.
 */
package app.util.collect;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class MapUtils {
	private MapUtils() {
	}

	public static  <K, V> ConcurrentMap<K, V> newConcurrentMap() {
		return new ConcurrentHashMap<K, V>(32);
	}

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K,V>(32);
	}

	public static <K, V> IdentityHashMap<K,V> newIdentityHashMap() {
		return new IdentityHashMap<>();
	}
}
