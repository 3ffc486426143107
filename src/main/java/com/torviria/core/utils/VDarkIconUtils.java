package com.torviria.core.utils;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

/**
 * Colour filters that darken icons for night mode.
 */
public class VDarkIconUtils {

    /** Scales the colours to 80 % (night), or leaves them (day). */
    public static ColorFilter createLightingColorFilter(boolean darken) {
        return darken ? new LightingColorFilter(0xFFCCCCCC, 0) : new LightingColorFilter(0xFFFFFFFF, 0);
    }
}
