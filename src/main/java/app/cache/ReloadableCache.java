package app.cache;

import freemarker.cache.s_2;

/**
 * Adds reload() on top of s_2.
 */
public interface ReloadableCache extends s_2 {
    void reload();
}
