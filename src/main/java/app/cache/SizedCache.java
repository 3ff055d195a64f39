/*
 * Cache that can report how many entries it currently holds.
 */
package app.cache;

public interface SizedCache extends Cache {
    int getSize();
}
