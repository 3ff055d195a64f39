/*
 * Thread-safe cache that keeps entries in one ConcurrentHashMap; each method forwards straight to
 * the map, and the cache always reports itself as enabled.
 */
package app.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentCache implements EnabledCache, SizedCache {
    private final Map map  = new ConcurrentHashMap();

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public int getSize() {
        return map.size();
    }

    @Override
    public void put(Object key, Object value) {
        // ConcurrentHashMap rejects null keys and null values with a NullPointerException.
        map.put(key, value);
    }

    @Override
    public void remove(Object key) {
        map.remove(key);
    }
    @Override
    public boolean isEnabled() {
        return true;
    }
}
