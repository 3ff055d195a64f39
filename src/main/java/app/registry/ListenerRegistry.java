/*
 * Process-wide static list of Listener objects. notifyListeners calls onNotify on each non-null
 * entry in insertion order. Duplicates are kept, and removeListener drops only the first equal
 * entry.
 */
package app.registry;

import java.util.ArrayList;

public class ListenerRegistry {
    public static ArrayList<Listener> listeners = new ArrayList<>();

    public static void notifyListeners() {
        if (listeners != null)
            for (Listener listener : listeners) {
                if (listener != null)
                    listener.onNotify();
            }
    }

    public static void addListener(Listener listener) {
        if (listeners != null)
            listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }
}
