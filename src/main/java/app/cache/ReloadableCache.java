package app.cache;

/**
 * Adds reload() on top of Cache.
 */
public interface ReloadableCache extends Cache {
    void reload();
}
