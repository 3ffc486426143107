package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The ambient light effect (a light sweep along borders of controls).
 */
public class VLightEffectUtils {

    public static boolean isSupportNewAmbientLight() {
        return VBlurUtils.isSystemSupportBlur() && VRomVersionUtils.getCurrentRomVersion() >= 16.0f;
    }

    /** The user's light effect setting, where the ROM supports the effect. */
    public static boolean getGlobalLightEffectEnabled(Context context) {
        return isSupportNewAmbientLight()
                && Settings.System.getInt(context.getContentResolver(), "vivo_light_effect_enabled", 1) == 1;
    }

    /**
     * Gradient stops over a length: the light rises over the first (and falls over the last)
     * span of the edge, at most half of it.
     */
    public static float[] calculatePositions(float length, float edge) {
        if (length <= 0) {
            return new float[]{0f, 0.5f, 0.5f, 1f};
        }
        float f = Math.min(0.5f, Math.max(0f, edge / length));
        return new float[]{0f, f, 1f - f, 1f};
    }
}
