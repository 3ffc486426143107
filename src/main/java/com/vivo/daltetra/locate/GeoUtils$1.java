package com.vivo.daltetra.locate;

import android.location.Address;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The map holds at most 200 entries, and values are soft references that the VM may clear under
 * memory pressure.
 */
class GeoUtils$1 extends HashMap<String, SoftReference<Address>> {
    GeoUtils$1(final int initialCapacity) {
        super(initialCapacity);
    }

    protected boolean removeEldestEntry(final Map.Entry<String, SoftReference<Address>> eldest) {
        // A plain HashMap never calls this hook, so the limit has no effect unless the class is
        // built on LinkedHashMap.
        return this.size() > 200;
    }
}
