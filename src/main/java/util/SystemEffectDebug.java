package util;

import android.os.SystemProperties;

/**
 * Debug switches of the light effects. They only act when "persist.debug.systemeffect" is on;
 * otherwise every drawing switch stays on and the debug overlays stay off.
 */
public class SystemEffectDebug {

    protected static boolean enabled = SystemProperties.getBoolean("persist.debug.systemeffect", false);

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugTextEnabled() {
        return enabled && SystemProperties.getBoolean("persist.debug.systemeffect.text", false);
    }

    public static boolean isRectEnabled() {
        return !enabled || SystemProperties.getBoolean("persist.debug.systemeffect.rect", true);
    }

    public static boolean isRoundRectEnabled() {
        return !enabled || SystemProperties.getBoolean("persist.debug.systemeffect.roundrect", true);
    }

    public static boolean isPathEnabled() {
        return !enabled || SystemProperties.getBoolean("persist.debug.systemeffect.path", true);
    }

    public static boolean isBlurEnabled() {
        return !enabled || SystemProperties.getBoolean("persist.debug.systemeffect.blur", true);
    }
}
