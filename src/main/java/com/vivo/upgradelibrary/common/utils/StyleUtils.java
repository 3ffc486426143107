package com.vivo.upgradelibrary.common.utils;

/**
 * Which dialog behaviours the current ROM style carries.
 */
public final class StyleUtils {
    private StyleUtils() {
    }

    /**
     * The new-style (OS 1.1 and later) dialogs close on back through the dialog's cancelable flag;
     * the older ones only through the key listener.
     */
    public static boolean isCancelableSupported() {
        return DeviceUtils.isNewOsStyle();
    }
}
