package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * Reads the device's settings.
 */
public final class ContentUtils {
    private ContentUtils() {
    }

    /** A global setting, else a system one; null when neither is set or they can't be read. */
    public static String querySetting(ContentResolver resolver, String name) {
        if (resolver == null || name == null) {
            return null;
        }
        try {
            String value = Settings.Global.getString(resolver, name);
            return value != null ? value : Settings.System.getString(resolver, name);
        } catch (RuntimeException e) {
            Logger.warn("ContentUtils", "read setting " + name + " failed: " + e);
            return null;
        }
    }
}
