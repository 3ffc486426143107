package com.torviria.core.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * ROM version of the device and the design style it calls for. On a device that names no ROM
 * version, the toolkit's own design level ({@link #AAR_ROM_VERSION}) is used.
 */
public class VRomVersionUtils {

    /** The design level this toolkit is drawn for. */
    public static final float AAR_ROM_VERSION = 16.0f;

    private static float sRomVersion = -1f;

    public static float getCurrentRomVersion() {
        if (sRomVersion < 0) {
            sRomVersion = parseVersion(VSystemPropertiesUtils.get("ro.vivo.os.version", ""));
        }
        return sRomVersion;
    }

    static float parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0f;
        }
        try {
            return Float.parseFloat(version.trim());
        } catch (NumberFormatException e) {
            VLogUtils.e("VRomVersionUtils", "bad rom version " + version);
            return 0f;
        }
    }

    public static String getCurrentOsName() {
        return VSystemPropertiesUtils.get("ro.vivo.os.name", "");
    }

    /** The ROM version, or the toolkit's design level where the device names none. */
    public static float getMergedRomVersion(Context context) {
        float rom = getCurrentRomVersion();
        return rom > 0 ? rom : AAR_ROM_VERSION;
    }

    public static boolean isOverSeas() {
        return "yes".equals(VSystemPropertiesUtils.get("ro.vivo.product.overseas", "no"));
    }

    public static boolean isAarOverSeas() {
        return VDeviceUtils.isAarOverSeas();
    }

    /** Domestic design: a domestic device, or an overseas one from ROM 15 on, where both merged. */
    public static boolean isDomesticStyle(Context context) {
        return !isOverSeas() || getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isDomesticStyle15(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isDomesticStyle16(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 16.0f;
    }

    /** VOS x.0 is ROM 10 + x. */
    public static boolean isGreaterThanVosX_0(Context context, float vos) {
        return getMergedRomVersion(context) >= 10.0f + vos;
    }

    public static boolean isGreaterThanVos5_0(Context context) {
        return isGreaterThanVosX_0(context, 5.0f);
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        return isGreaterThanVosX_0(context, 6.0f);
    }

    public static boolean isVos6_0(Context context) {
        float rom = getMergedRomVersion(context);
        return rom >= 16.0f && rom < 17.0f;
    }

    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 14.0f && romVersion < 15.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        return romVersion < 15.0f;
    }
}
