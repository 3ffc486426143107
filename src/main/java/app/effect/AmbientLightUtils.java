/*
 * Answers two device checks: whether the system setting realtime_blur_state is 1, and whether a
 * platform feature is present with a level attribute of "1". The level is logged.
 */
package app.effect;

import android.content.Context;
import android.provider.Settings;
import android.util.FtFeature;

import util.Logger;

public class AmbientLightUtils {
    public static boolean isRealtimeBlurEnabled(Context context) {
        // A null context yields false without reading settings. An unset value reads as 0, which
        // is also false.
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), "realtime_blur_state", 0) == 1;
    }

    public static boolean isVibrancySupported() {
        if (FtFeature.isFeatureSupport("vivo.software.spacesystem")) {
            String value = FtFeature.getFeatureAttribute("vivo.software.spacesystem", "level", "1");
            Logger.info("AmbientLightUtils", "isSupportVibrancy: level = " + value);

            return value.equals("1");
        }

        return false;
    }
}
