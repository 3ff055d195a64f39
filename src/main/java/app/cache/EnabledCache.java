/*
 * Cache that can report whether it is currently enabled.
 */
package app.cache;

public interface EnabledCache extends Cache {
    boolean isEnabled();
}
