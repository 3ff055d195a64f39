/*
 * Cache that stores nothing: puts, removals and clears are ignored, lookups always return null,
 * and the size is always zero; callers share the single INSTANCE.
 */
package app.cache;

public class NoOpCache implements EnabledCache, SizedCache {
    public static final NoOpCache INSTANCE = new NoOpCache();

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void clear() {
        // NOP
    }

    @Override
    public Object get(Object key) {
        // NOP
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void put(Object key, Object value) {
        // NOP
    }

    @Override
    public void remove(Object key) {
        // NOP
    }
}
