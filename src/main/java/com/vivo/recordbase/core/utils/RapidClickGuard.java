/*
 * Treats a call as rapid when it comes under 500 ms after the previous one. The timestamp is
 * static, so it is shared by every caller in the app.
 */
package com.vivo.recordbase.core.utils;

public class RapidClickGuard {

    private static long lastClickTime = 0;

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();

        long delta = currentTime - lastClickTime;

        // Every call resets the timestamp, rapid or not, so steady taps 400 ms apart are all rapid
        // after the first.
        if (delta < 500) {
            lastClickTime = currentTime;
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }
}
