/*
 * Holds EventListener lists keyed by string in a concurrent map.
 */
package app.dcs;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public interface ListenerRegistry {

    ConcurrentHashMap<String, ArrayList<EventListener>> getListeners();

    void release();
}
