/*
 * Forwards event codes and state changes to the static callback. The callback is read once into a
 * local, so a concurrent reset cannot null it mid-call; nothing happens while it is unset.
 */
package com.lanvezo.app.bridge;

import callback.EventCallback;

public class CallbackDispatcher {
    public static EventCallback cb;

    public static void notifyEvent(int eventCode) {
        EventCallback callback = cb;
        if (callback == null) return;

        callback.onEvent(eventCode);
    }

    public static void notifyStateChanged() {
        EventCallback callback = cb;
        if (callback == null) return;

        callback.onStateChanged();
    }
}
