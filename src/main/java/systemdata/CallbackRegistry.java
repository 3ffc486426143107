/*
 * Holds a map from string keys to lists of event listeners and exposes it directly through
 * getListeners, so callers add and remove entries themselves. release empties the map and drops
 * the connection reference. The same map instance stays in use after release.
 */
package systemdata;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.dcs.EventListener;
import app.dcs.ListenerRegistry;
import speech.SystemDataConnection;

public class CallbackRegistry implements ListenerRegistry {
    private ConcurrentHashMap<String, ArrayList<EventListener>> callbacks = new ConcurrentHashMap<>();
    private SystemDataConnection connector;

    public CallbackRegistry(SystemDataConnection connector) {
        this.connector = connector;
    }

    @Override
    public ConcurrentHashMap<String, ArrayList<EventListener>> getListeners() {
        return callbacks;
    }

    @Override
    public void release() {
        if (!callbacks.isEmpty()) {
            callbacks.clear();
        }
        this.connector = null;
    }
}
