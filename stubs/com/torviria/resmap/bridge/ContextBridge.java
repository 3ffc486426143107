/*
 * Stand-in for the maker's resource-mapping SDK (com.torviria.resmap): a context whose resource
 * ids can be mapped to the ones a ROM version uses. This host has one resource set, so every id
 * maps to itself.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextBridge extends ContextWrapper {

    public ContextBridge(Context base) {
        super(base);
    }

    /** The id this ROM version uses for a resource id. */
    public int getResMapId(int resId) {
        return resId;
    }

    /** Loads a resource-mapping table kept apart for one widget; returns this context. */
    public Context loadIsolateResourceXml(int xmlResId) {
        return this;
    }
}
