/*
 * Minimal key-value cache contract: lookup, store, single removal and full clearing.
 */
package app.cache;

public interface Cache {
    Object get(Object key);

    void put(Object key, Object value);

    void clear();

    void remove(Object key);
}
