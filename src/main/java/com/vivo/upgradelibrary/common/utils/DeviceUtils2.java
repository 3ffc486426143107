package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.vivostyledialog.util.VersionUtil;

import java.lang.reflect.Method;

/**
 * Device-form checks of the upgrade library.
 */
public final class DeviceUtils2 {
    private DeviceUtils2() {
    }

    /**
     * A tablet: the app's smallest screen width is at least 600dp.
     */
    public static boolean isPad() {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /**
     * The ROM's name ("vos", "Funtouch", "Monster" ...) from ro.vivo.os.name; "" when unknown.
     */
    public static String getOsName() {
        return getSystemProperty("ro.vivo.os.name", "");
    }

    /**
     * The ROM's version number (ro.vivo.os.version, e.g. 2.0 or 11); -1 when unknown.
     */
    public static float getOsVersion() {
        return VersionUtil.getRomVersion();
    }

    /**
     * The 1.1 dialog style: ROM versions from 1.1 up to (not including) 2.0.
     */
    public static boolean isOs11() {
        float version = getOsVersion();
        return version >= 1.1f && version < 2.0f;
    }

    /**
     * The 2.0 dialog style: ROM version 2.0 and later.
     */
    public static boolean isOs20() {
        return getOsVersion() >= 2.0f;
    }

    /**
     * Any of the new ROM dialog styles (1.1 and later).
     */
    public static boolean isNewOsStyle() {
        return isOs11() || isOs20();
    }

    /**
     * A ROM older than the new styles (or an unknown one): fonts are picked by the ROM's typeface call.
     */
    public static boolean isOldSystem() {
        return !isNewOsStyle();
    }

    /**
     * The gaming-phone ROM, whose name contains "Monster".
     */
    public static boolean isMonsterUi() {
        String name = getOsName();
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains("monster");
    }

    /**
     * Android 12 and later ROMs, which carry the Material You colour overlays.
     */
    public static boolean isMaterialYouOs() {
        return Build.VERSION.SDK_INT >= 31;
    }

    private static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, defValue);
            return value == null ? defValue : (String) value;
        } catch (Exception e) {
            return defValue;
        }
    }
}
