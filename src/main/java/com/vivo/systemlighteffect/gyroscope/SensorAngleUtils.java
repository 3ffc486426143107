/*
 * Static helpers for the gyroscope effect. They read power-save and debug sensor settings from
 * Settings.Secure with fixed defaults, fold angles into bounded ranges, resolve an application
 * context and call the view root's GPU suppression method by reflection. The disable, UI-refresh
 * and debugSensor() results honour their settings only while SystemEffectDebug is enabled.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Keep;

import util.Logger;
import util.MethodInvoker;
import util.SystemEffectDebug;

@Keep
public class SensorAngleUtils {

    /**
     * 1 普通模式
     * 2 省电模式
     */
    static final int POWER_SAVE_TYPE_NORMAL = 1;
    static final int POWER_SAVE_TYPE_LOW = 2;
    static final String POWER_SAVE_TYPE = "power_save_type";

    private static final String TAG = "SensorAngleUtils";

    /**
     * Rewritten from the sensor log setting each time debugSensor() runs; gates the extra logging
     * in this package.
     */
    public static boolean logDebug = false;

    /**
     * 是否开启省电模式
     */
    static boolean isPowerSaveMode(ContentResolver resolver) {
        int result;
        try {
            result = Settings.Secure.getInt(resolver, POWER_SAVE_TYPE,
                    POWER_SAVE_TYPE_NORMAL);
        } catch (Exception e) {
            result = POWER_SAVE_TYPE_NORMAL;
            Logger.warn(TAG, "isPowerSaveMode(): " + e);
        }
        return result == POWER_SAVE_TYPE_LOW;
    }

    public static boolean isPowerSaveMode(Context context) {
        if (context != null) {
            return isPowerSaveMode(context.getContentResolver());
        }
        return false;
    }

    /**
     * 将计算后的角度数据进行转换，达到限制角度的目的，最大旋转角度限制为60度。
     */
    public static float convertRotateAngle(float angle) {
        float normalizeAngle = normalizeAngle180(angle);
        if (normalizeAngle < -90) {
            return Math.max(-180 - normalizeAngle, -60);
        } else if (normalizeAngle < 0) {
            return Math.max(normalizeAngle, -60);
        } else if (normalizeAngle < 90) {
            return Math.min(normalizeAngle, 60);
        } else {
            return Math.min(180 - normalizeAngle, 60);
        }
    }

    /**
     * 将旋转角度转换为0-360
     */
    public static float normalizeAngle(float angle) {
        // Java's % keeps the dividend's sign, so -30 stays -30 here and becomes 330 below.
        float result = angle % 360f;
        return result >= 0 ? result : result + 360f;
    }

    /**
     * 将旋转角度转换为-180~180
     */
    public static float normalizeAngle180(float angle) {
        // For example, 270 gives -90 and -200 gives 160; exactly 180 and -180 are returned
        // unchanged.
        float result = angle % 360f;
        if (result > 180) {
            result -= 360;
        } else if (result < -180) {
            result += 360;
        }
        return result;
    }

    static boolean debugSensor(Context context) {
        // The log flag is set even when SystemEffectDebug is off; only the return value needs it
        // on.
        int debugLog = getSettingsSecureInt(context, "persist.debug.sensor.log", 0);
        SensorAngleUtils.logDebug = debugLog == 1;
        return SystemEffectDebug.isEnabled() && getSettingsSecureInt(context, "persist.debug.sensor", 0) == 1;
    }

    /**
     * 获取应用Context
     */
    static Context getAppLicationContext(Context context) {
        Context result = context;
        if (result != null) {
            // context是Activity时，对应的appContext是Application
            // getApplicationContext()有可能返回为空
            if (!(result instanceof Application)) {
                result = result.getApplicationContext();
            }
            if (result == null) {
                result = context;
            }
        }
        return result;
    }

    static int getSensorAngle(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.angle", 3);
    }

    static int getSensorAxis(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.axis", 0);
    }

    static int getSensorDelay(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.delay", 1);
    }

    static int getSensorMode(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.mode", 1);
    }

    static int getSensorType(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.type",
                66629);
    }

    static int getSensorUiFps(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_fps", 30);
    }

    static boolean getSensorUiRefresh(Context context) {
        // Outside debug, UI refresh is always on.
        if (!SystemEffectDebug.isEnabled()) {
            return true;
        }
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_refresh", 1) == 1;
    }

    /**
     * Any throwable, including one from a null context, is logged and yields defValue.
     */
    static int getSettingsSecureInt(Context context, String key, int defValue) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), key, defValue);
        } catch (Throwable e) {
            Logger.error(TAG, "getSettingsSecureInt(): " + key, e);
        }
        return defValue;
    }

    /**
     * Application contexts and non-Activity contexts count as usable; an Activity counts only
     * while it is neither finishing nor destroyed.
     */
    static boolean isContextUsable(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getApplicationContext() == context) {
            return true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !(activity.isFinishing() || activity.isDestroyed());
        }
        return true;
    }

    static boolean isSensorDisable(Context context) {
        return SystemEffectDebug.isEnabled()
                && getSettingsSecureInt(context, "persist.debug.sensor.disable", 0) == 1;
    }

    public static void setMaterialSuppressedGpuFreq(Object viewRootImplObj,
                                                    final boolean suppress,
                                                    int timeoutMs) {
        // In debug, a Throwable is logged so the caller's stack trace appears.
        if (logDebug) {
            // 调试时打印调用栈
            Logger.error(TAG,
                    "setMaterialSuppressedGpuFreq(): viewRootImpl=" + viewRootImplObj
                            + ", suppress=" + suppress + ", timeout=" + timeoutMs, new Throwable());
        } else {
            Logger.info(TAG,
                    "setMaterialSuppressedGpuFreq(): viewRootImpl=" + viewRootImplObj
                            + ", suppress=" + suppress + ", timeout=" + timeoutMs);
        }
        if (viewRootImplObj != null) {
            // Invoked by name with (boolean, int) parameter types; a null root is only logged.
            MethodInvoker.invoke(viewRootImplObj, "setMaterialSuppressedGpuFreq", new Class[]{boolean.class, int.class}, new Object[]{suppress, timeoutMs});
        }
    }
}
