package com.vivo.daltetra.locate;

import android.location.Address;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map holds at most 200 entries, and values are soft references that the VM may clear under
 * memory pressure.
 */
class GeoUtils$1 extends LinkedHashMap<String, SoftReference<Address>> {
    GeoUtils$1(final int initialCapacity) {
        super(initialCapacity);
    }

    protected boolean removeEldestEntry(final Map.Entry<String, SoftReference<Address>> eldest) {
        // LinkedHashMap calls this hook after each insertion, so the eldest entry is dropped
        // once the map exceeds the limit.
        return this.size() > 200;
    }
}
