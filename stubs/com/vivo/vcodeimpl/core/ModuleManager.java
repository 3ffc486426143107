// Stand-in for the module registry of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.core), which can't be had: it keeps the id groups the config server sent
// (each id mapped to the first id of its group); saved batches become current when the response is
// finished.
package com.vivo.vcodeimpl.core;

import java.util.HashMap;
import java.util.Map;

public final class ModuleManager {
    private static final Map<String, String> PENDING = new HashMap<>();
    private static volatile Map<String, String> idGroups = new HashMap<>();

    private ModuleManager() {
    }

    public static void saveIdGroups(Map<String, String> groups) {
        synchronized (PENDING) {
            PENDING.putAll(groups);
        }
    }

    public static void finishIdGroups() {
        synchronized (PENDING) {
            idGroups = new HashMap<>(PENDING);
            PENDING.clear();
        }
    }
}
