/*
 * Interface with one no-argument callback, onNotify, which passes no data.
 */
package app.registry;

public interface Listener {
    void onNotify();
}
