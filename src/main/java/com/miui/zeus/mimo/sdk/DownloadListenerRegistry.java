/*
 * Keeps the app's download listeners in the single instance's map, keyed by track id, with both
 * methods locked on that instance. Registering an id again replaces its listener, and
 * unregistering an unknown id does nothing.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;

import java.util.HashMap;
import java.util.Map;

/** The app's download listeners, by the id of the click that handed them in. */
public final class DownloadListenerRegistry {
    private static final DownloadListenerRegistry INSTANCE = new DownloadListenerRegistry();
    private final Map<String, BaseMimoDownloadListener> listeners = new HashMap<>();

    public static DownloadListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String trackId, BaseMimoDownloadListener listener) {
        listeners.put(trackId, listener);
    }

    public synchronized void unregister(String trackId) {
        listeners.remove(trackId);
    }
}
