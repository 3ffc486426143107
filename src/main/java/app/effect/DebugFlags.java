/*
 * Feature switches for system effects. They can be overridden through persist.debug.systemeffect.*
 * system properties only while the inherited enabled flag is set; otherwise each returns a fixed
 * default. Most switches default to on, the effect-parameter debug switch defaults to off, and
 * getBorderVersion passes its caller's default through.
 */
package app.effect;

import android.content.Context;
import android.os.SystemProperties;

import com.vivo.systemlighteffect.gyroscope.SensorAngleUtils;

import util.FeatureManager;
import util.Logger;
import util.SystemEffectDebug;

public class DebugFlags extends SystemEffectDebug {

    /**
     * 内发光开关
     */
    public static boolean isInnerLightEnabled() {
        // With debugging enabled, an unset property still reads true. The switch is turned off
        // only by explicitly setting the property to false.
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.innerLight", true);
        }

        return true;
    }

    /**
     * 色彩感应开关
     */
    public static boolean isVibrancyEnabled() {
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.vibrancy", true);
        }

        return true;
    }

    /**
     * 效果参数调试开关
     */
    public static boolean isEffectParamsDebugEnabled() {
        // Off unless debugging is enabled and the property is explicitly set to true.
        return enabled && SystemProperties.getBoolean("persist.debug.systemeffect.effectparams", false);
    }

    /**
     * 靠边发光开关
     */
    public static boolean isBorderEnabled() {
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.border", true);
        }
        return true;
    }

    /**
     * 靠边发光算法参数版本
     */
    public static int getBorderVersion(int defaultValue) {
        // Without debugging, or when the property is unset, the caller's defaultValue is returned
        // unchanged.
        if (enabled) {
            return SystemProperties.getInt("persist.debug.systemeffect.borderVersion", defaultValue);
        }
        return defaultValue;
    }

    /**
     * 环境光
     */
    public static boolean isLightEnvironmentSupported(Context context) {
        // Returns false when the lite version is active, and also false in power-save mode,
        // before the debug override is consulted. The log text matches the lite
        // check.
        if (FeatureManager.getInstance().isLiteVersion() || SensorAngleUtils.isPowerSaveMode(context)) {
            Logger.debug("DebugUtils", "isSupportLightEnvi: lite or power save mode");
            return false;
        }

        // Only reached outside lite and power-save mode, so the property can switch the effect off
        // but never force it on there.
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.light.envi", true);
        }

        return true;
    }

    /**
     * outgrow效果开关
     */
    public static boolean isOutgrowEnabled() {
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.outgrow", true);
        }
        return true;
    }

    /**
     * vibrancy效果开关
     */
    public static boolean isVibrancyAllowed() {
        // Reads the same property as isVibrancyEnabled, so the two always agree.
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.vibrancy", true);
        }
        return true;
    }

    /**
     * 系统效果图层开关
     */
    public static boolean isSurfaceEnabled() {
        if (enabled) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.surface", true);
        }

        return true;
    }
}
