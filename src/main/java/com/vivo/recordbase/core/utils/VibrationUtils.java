/*
 * Plays a short haptic for taps and long presses. When the persist.vivo.support.lra property is
 * "1", it calls a vendor method on the Vibrator found by reflection, choosing the method and its
 * arguments by SDK level. If the property is off, or anything in the reflective call throws, it
 * falls back to a plain timed vibration. The Method objects it looks up are cached in static
 * fields after the first successful lookup.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class VibrationUtils {
    /**
     * Cached per branch and reused on later calls, so getDeclaredMethod runs once per process when
     * it succeeds.
     */
    private static Method vibratorProMethod;
    private static Method vibratorProWithAttrMethod;
    public static void vibrateForLongPress(final Context context, boolean isLongPress) {
        String ret2 = GlobalUtils.getSystemProperty("persist.vivo.support.lra");
        Logger.debugTagged("SR/VibrationUtils", "getSystemProperties: " + ret2 + " isLongPress: " + isLongPress);
        if (ret2 != null && "1".equals(ret2)) {
            Vibrator vibrator = context.getSystemService(Vibrator.class);
            try {
                // Vendor haptic effects looked up by reflection; the method and its arguments depend on the SDK level
                long millis;
                // SDK 36 and above use the five-argument variant and lower levels the one-argument
                // variant; both return how long the effect plays, which is logged as millis.
                if (Build.VERSION.SDK_INT >= 36) {
                    if (vibratorProWithAttrMethod == null) {
                        vibratorProWithAttrMethod = vibrator.getClass().getDeclaredMethod(
                                "vibratorProWithAttr", int.class, int.class, int.class, int.class, int.class);
                    }
                    // The first argument differs between long press and tap; the other four are
                    // fixed.
                    millis = (long) vibratorProWithAttrMethod.invoke(vibrator,
                            isLongPress ? 129 : 131,
                            -1, 34, 0, 1);
                    Logger.debugTagged("SR/VibrationUtils", "vibratorPro effect will play millis: " + millis);
                } else {
                    if (vibratorProMethod == null) {
                        vibratorProMethod = vibrator.getClass().getDeclaredMethod("vibratorPro", int.class);
                    }

                    millis = (long) vibratorProMethod.invoke(vibrator, isLongPress ? 129 : 131);
                }
                Logger.debugTagged("SR/VibrationUtils", "vibratorPro effect will play millis: " + millis);
            } catch (Exception e) {
                // Any failure, such as a missing method or a failed invoke, hands over to the
                // fallback, so the caller still gets the plain vibration path.
                vibrateFallback(context, isLongPress);
                Logger.logError("SR/VibrationUtils", "vibratorPro NoSuchMethodException:" + e);
            }
        } else {
            vibrateFallback(context, isLongPress);
        }
    }

    private static void vibrateFallback(Context context, boolean isLongPress) {
        Logger.debugTagged("SR/VibrationUtils", "vibrator");
        try {
            // Long presses vibrate for 80 ms and taps for 50 ms; errors are logged and swallowed.
            context.getSystemService(Vibrator.class).vibrate(isLongPress ? 80L : 50L);
        } catch (Exception e) {
            Logger.logError("SR/VibrationUtils", "vibrator NoSuchMethodException:" + e);
        }
    }

}
