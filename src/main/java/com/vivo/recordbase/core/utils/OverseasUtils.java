/*
 * Reads the overseas build flag once and caches it in a static field, so later calls skip the
 * platform lookup.
 */
package com.vivo.recordbase.core.utils;

import android.os.FtBuild;

public class OverseasUtils {
    private static Boolean cachedOverseas;

    public static boolean isOverseas() {
        if (cachedOverseas == null) {
            cachedOverseas = FtBuild.isOverSeas();
        }
        return cachedOverseas != null && cachedOverseas;
    }
}
