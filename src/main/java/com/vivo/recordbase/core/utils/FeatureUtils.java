package com.vivo.recordbase.core.utils;

/**
 * Feature switches: the ROM version checks of {@link OsVersionUtils} and the product features
 * that depend on the device.
 */
public class FeatureUtils extends OsVersionUtils {
    public static boolean isSupportSort = true;

    /** Calls are recorded on devices that make calls: not on tablets. */
    public static boolean isCallRecordSupported() {
        return !DeviceUtils3.isTablet();
    }

    /** Picture notes came with OS 14 (domestic builds). */
    public static boolean isPictureNotesSupported() {
        return isAtLeast14();
    }

    /** The offline speech model ships with domestic builds only. */
    public static boolean isOfflineFeatureEnabled() {
        return !OverseasUtils.isOverseas();
    }
}
