/*
 * Each check reads live state on every call (the SDK level, system properties or the FtFeature
 * table) and nothing is cached. isSupported gates isEnabled, isHdrSupported and
 * isBorderLightUnsupported, while the space-system, lite and border-light-mode checks read their
 * sources whatever the SDK level.
 */
package util;

import android.os.Build;
import android.os.SystemProperties;
import android.util.FtFeature;

/**
 * What the light effects may use on this device. The effects draw with runtime shaders, so they
 * need Android 13; the space-system level and the device's feature table decide the rest.
 */
public final class FeatureManager {

    private static final FeatureManager INSTANCE = new FeatureManager();

    private FeatureManager() {
    }

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public boolean isEnabled() {
        // A true persist.vivo.lighteffect.disable property turns effects off even on Android 13;
        // an unset one reads as false.
        return isSupported() && !SystemProperties.getBoolean("persist.vivo.lighteffect.disable", false);
    }

    public boolean isLightEffectSupported() {
        return isEnabled();
    }

    /**
     * A device without the feature gives 0; an absent version attribute falls back to "1", and
     * unparseable text also gives 1.
     */
    public int getSystemSpaceVersion() {
        if (!FtFeature.isFeatureSupport("vivo.software.spacesystem")) {
            return 0;
        }
        try {
            return Integer.parseInt(FtFeature.getFeatureAttribute("vivo.software.spacesystem", "version", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Unlike the version, unparseable level text gives 0, though an absent attribute still
     * defaults to "1", that is 1.
     */
    public int getVibrancyLevel() {
        if (!FtFeature.isFeatureSupport("vivo.software.spacesystem")) {
            return 0;
        }
        try {
            return Integer.parseInt(FtFeature.getFeatureAttribute("vivo.software.spacesystem", "level", "1"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getBorderLightMode() {
        return SystemProperties.getInt("persist.vivo.borderlight.mode", 0);
    }

    public boolean isBorderLightUnsupported() {
        // Below Android 13 this always reports unsupported, whatever the feature table says.
        return !isSupported() || FtFeature.isFeatureSupport("vivo.software.borderlight.disable");
    }

    public boolean isHdrSupported() {
        return isSupported() && FtFeature.isFeatureSupport("vivo.hardware.hdr");
    }

    public boolean isLiteVersion() {
        return FtFeature.isFeatureSupport("vivo.software.lite");
    }

    public boolean isLowEndDevice() {
        // A lite build counts as low end before the low-RAM property is read.
        return isLiteVersion() || SystemProperties.getBoolean("ro.config.low_ram", false);
    }
}
