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
     * Stops of a border's sweep gradient round a length x edge bar, from its centre: at the middle
     * of the right side (0 and 1), the four corners and the middles of the other sides, clockwise.
     */
    public static float[] calculatePositions(float length, float edge) {
        float corner = (float) (Math.atan2(Math.max(0f, edge) / 2f, Math.max(0f, length) / 2f) / (2 * Math.PI));
        return new float[]{0f, corner, 0.25f, 0.5f - corner, 0.5f, 0.5f + corner, 0.75f, 1f - corner, 1f};
    }
}
