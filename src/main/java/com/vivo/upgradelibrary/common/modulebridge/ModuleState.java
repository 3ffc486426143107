/*
 * Process-wide singleton with two volatile values, so a write on one thread is seen by reads on
 * others. lastRefresh is the elapsedRealtime stamp of the last refresh call, and -1 before the
 * first. supPatch is never null, because a null argument is stored as "0".
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.os.SystemClock;

/**
 * When the library last reported its basic state (the user agent and address of a query).
 */
public final class ModuleState {
    private volatile long lastRefresh = -1L;
    private volatile String supPatch = "0";

    private ModuleState() {
    }

    private static final class InstanceHolder {
        static final ModuleState INSTANCE = new ModuleState();
    }

    public static ModuleState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void refresh() {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the gap between two
        // stamps stays meaningful.
        lastRefresh = SystemClock.elapsedRealtime();
    }

    public void setSupPatch(String supPatch) {
        this.supPatch = supPatch == null ? "0" : supPatch;
    }

    public String getSupPatch() {
        return supPatch;
    }

    public long getLastRefresh() {
        return lastRefresh;
    }
}
