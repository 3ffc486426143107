/*
 * Reads the device brand from Build.BRAND and, on the first isVivo call, caches whether it matches
 * either of two names, ignoring case.
 */
package com.vivo.widget.common;

import android.os.Build;

public class VivoBrandUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    private static Boolean cachedVivo;

    public static boolean isVivo() {
        if (cachedVivo != null) {
            return cachedVivo;
        }

        String brand = getBrand().toLowerCase();
        cachedVivo = "vivo".equals(brand) || "iqoo".equals(brand);

        return cachedVivo;
    }
}
