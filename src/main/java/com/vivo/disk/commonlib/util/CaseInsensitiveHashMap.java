package com.vivo.disk.commonlib.util;

import java.util.HashMap;

/**
 * HashMap that falls back to the lower-cased key when a missing String key is looked up
 *
 * @param <K> key type
 * @param <V> value type
 */
public class CaseInsensitiveHashMap<K, V> extends HashMap<K, V> {
    @Override
    public V get(Object key) {
        // Only a String key that is not present exactly falls back to its lower-cased form; keys
        // stored with upper case are never found by another casing.
        if (key != null && !containsKey(key) && key instanceof String) {
            String _k = ((String) key).toLowerCase();
            if (containsKey(_k)) {
                return get(_k);
            }
            // Returns null even when the lower-cased key is the same as the original, which would
            // be the plain lookup anyway.
            return null;
        }
        return super.get(key);
    }
}
