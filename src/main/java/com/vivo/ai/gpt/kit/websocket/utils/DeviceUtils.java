package com.vivo.ai.gpt.kit.websocket.utils;

import com.vivo.ai.gpt.kit.websocket.SystemPropertiesCompat;

/**
 * The ROM version, from the system property the ROM sets (e.g. "rom_14.0" gives 14.0); 0 when
 * absent or unreadable.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static float getRomVersion() {
        String version = SystemPropertiesCompat.get("ro.vivo.os.version", "");
        try {
            return Float.parseFloat(version.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
