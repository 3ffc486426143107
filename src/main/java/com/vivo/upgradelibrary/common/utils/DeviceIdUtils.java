package com.vivo.upgradelibrary.common.utils;

import android.content.Context;

import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;

import java.util.UUID;

/**
 * The id the library tells the server when the device gives it no serial: made once per install
 * and kept in the library's preferences.
 */
public final class DeviceIdUtils {
    static final String KEY_SERIAL = "vivo_upgrade_install_serial";

    private DeviceIdUtils() {
    }

    public static String ensureSerial(Context context) {
        String serial = SharedPreferenceManager.getManager().getString(KEY_SERIAL, "");
        if (serial == null || serial.isEmpty()) {
            serial = UUID.randomUUID().toString();
            SharedPreferenceManager.getManager().putString(KEY_SERIAL, serial);
        }
        return serial;
    }
}
