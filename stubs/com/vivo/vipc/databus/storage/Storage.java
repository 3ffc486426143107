// Stand-in for com.vivo.vipc.databus.storage.Storage, the maker's vipc data-bus SDK: where a
// request's parameters and a server's response wait, as bytes, under the client's authority,
// schema and keyword until the other end takes them. This one keeps them in memory (one process).
package com.vivo.vipc.databus.storage;

import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

public class Storage {
    private final ConcurrentHashMap<String, byte[]> entries = new ConcurrentHashMap<>();

    private static String key(String authority, String schema, String keyword) {
        return authority + "/" + schema + "/" + keyword;
    }

    public boolean put(String authority, String schema, String keyword, byte[] data) {
        if (data == null) {
            return false;
        }
        entries.put(key(authority, schema, keyword), data);
        return true;
    }

    /** Takes (and removes) the bytes kept under the key; null when there are none. */
    public byte[] take(String authority, String schema, String keyword) {
        String key = key(authority, schema, keyword);
        return entries.remove(key);
    }

    /** Bundles are never put here (this storage keeps bytes), so there is none to take. */
    public Bundle takeComplex(String authority, String schema, String keyword) {
        return null;
    }
}
