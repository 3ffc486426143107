package com.torviria.widget.responsive;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * Whether the grid layout applies here: the system's grid (from OS 4.0, rom 14), the window's
 * split screen, and full-column pages (a tablet's open pages).
 */
final class GridFeatureUtils {

    private GridFeatureUtils() {
    }

    static boolean isLayoutGridEnabled() {
        return VRomVersionUtils.getCurrentRomVersion() >= 14.0f;
    }

    static boolean isSplitScreenActive(Context context) {
        return VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(context));
    }

    static boolean isFullColumnSupported(Context context) {
        return VDeviceUtils.isPad();
    }
}
