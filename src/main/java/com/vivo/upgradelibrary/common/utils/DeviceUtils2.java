package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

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
}
