package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * What kind of device this is (phone, pad, foldable, flip) and its screen.
 */
public class VDeviceUtils {

    private static final String DEVICE_TYPE_KEY = "ro.vivo.device.type";

    private static String deviceType() {
        return VSystemPropertiesUtils.get(DEVICE_TYPE_KEY, "");
    }

    public static boolean isPad() {
        String type = deviceType();
        if (type.length() > 0) {
            return "tablet".equals(type);
        }
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFold() {
        return "foldable".equals(deviceType());
    }

    public static boolean isFlip() {
        return "flip".equals(deviceType());
    }

    public static boolean isCommonPhone() {
        return !isPad() && !isFold() && !isFlip();
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether this toolkit build is the overseas one: it follows the device's market. */
    public static boolean isAarOverSeas() {
        return VRomVersionUtils.isOverSeas();
    }

    /** Overseas, but on a ROM (15 on) where overseas and domestic design merged. */
    public static boolean isAarOverSeasMergeRom(float romVersion) {
        return isAarOverSeas() && romVersion >= 15.0f;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
