/*
 * Reads system properties that switch system-wide and per-text effects on or off and cap the frame
 * rate. When a property is unset, both switches default to on and the limit to 60.
 */
package app.util4;

import android.os.SystemProperties;

public class SystemEffectFlags {

    public static boolean isSystemEffectEnabled() {
        return SystemProperties.getBoolean("persist.debug.systemeffect.switch", true);
    }

    public static boolean isPerTextEffectEnabled() {
        return SystemProperties.getBoolean("persist.debug.pertexteffect.switch", true);
    }

    public static int frameLimit() {
        return SystemProperties.getInt("persist.debug.systemeffect.frame.limit", 60);
    }
}
