// Stand-in for the maker's super-process SDK (com.sp.sdk), which can't be had: keeps what this
// process registered with the process service so it can be registered again after the service
// restarts.
package com.sp.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpReRegistrar {
    private static final SpReRegistrar INSTANCE = new SpReRegistrar();
    private final List<Object> protectRecords = new ArrayList<>();
    private final Map<String, Object[]> observers = new ConcurrentHashMap<>();

    private SpReRegistrar() {
    }

    public static SpReRegistrar getInstance() {
        return INSTANCE;
    }

    public synchronized void addProtectRecords(List<?> records) {
        if (records != null) {
            protectRecords.addAll(records);
        }
    }

    public synchronized void removeProtectRecords(List<?> records) {
        if (records != null) {
            protectRecords.removeAll(records);
        }
    }

    public synchronized void clearProtectRecords() {
        protectRecords.clear();
    }

    public synchronized List<Object> getProtectRecords() {
        return new ArrayList<>(protectRecords);
    }

    public void registerObserver(String identity, Object observer, List<String> filter) {
        if (identity != null && observer != null) {
            observers.put(identity, new Object[]{observer, filter});
        }
    }
}
