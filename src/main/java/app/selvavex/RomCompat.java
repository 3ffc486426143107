/*
 * True only when the SDK is at least VANILLA_ICE_CREAM and the reported ROM version is 16.0 or
 * higher.
 */
package app.selvavex;

import android.os.Build;

import com.torviria.core.utils.VReflectionUtils;

public class RomCompat {
    public static boolean isRomSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && VReflectionUtils.getRomVersion() >= 16.0f;
    }
}
