/*
 * Rate-limits repeated actions per string key by keeping, in one shared concurrent map, the
 * elapsed-realtime moment each key was last let through.
 */
package com.vivo.recordbase.core.utils;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public final class ClickThrottle {

    private static final long MIN_CLICK_INTERVAL = 500L;

    private static final ConcurrentHashMap<String, Long> lastCallTimes = new ConcurrentHashMap<>();

    public static boolean isAllowed(String key) {
        return isAllowedWithinInterval(key, MIN_CLICK_INTERVAL);
    }

    public static boolean isAllowedWithinInterval(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long lastMs = lastCallTimes.get(key);
        // The check is strictly greater. With the 500 ms default, if a call at 1000 was allowed, a
        // call at 1500 is rejected and a call at 1501 passes. Rejected calls leave the stored time
        // unchanged.
        if (lastMs == null || now - lastMs > intervalMs) {
            lastCallTimes.put(key, now);
            return true;
        }
        return false;
    }

    public static void reset(String key) {
        lastCallTimes.remove(key);
    }

}
