/*
 * Applies the ROM's hidden material blur to a view by reflection. Each setBlurEffect variant first
 * asks canBlur about the caller's flags, the system blur property, a merged ROM version of at
 * least 15 and the process-wide switches; only if all pass does applyMaterial set the material and
 * then its night mode, alpha, clip and corners. A non-null callback then hears the outcome through
 * report, and false means the view keeps its solid background. The smaller setters each make one
 * reflective call and fail quietly.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.torviria.core.blur.BlurCallback;
import com.torviria.core.blur.BlurConfig;
import com.torviria.core.blur.BlurParams;

import java.lang.reflect.Method;

/**
 * Background blur of views and windows. The blur itself is the ROM's material API on View
 * (setMaterial and friends, hidden: reached by reflection); where the ROM has none, or blur is
 * switched off, callers are told so and show their solid background.
 */
public class VBlurUtils {

    private static final String TAG = "VBlurUtils";

    /**
     * Process-wide switches; setting this false makes isTorviRiaSupportBlur false, so every later
     * blur request reports failure.
     */
    private static boolean sGlobalBlurEnabled = true;
    private static boolean sGlobalViewBlurEnabled = true;
    /**
     * canBlur checks this one for windows and the view switch for views.
     */
    private static boolean sGlobalWindowBlurEnabled = true;

    public static boolean isSystemSupportBlur() {
        // Support holds only when the property reads exactly "yes"; an unset property reads "no".
        return "yes".equals(VSystemPropertiesUtils.get("persist.vivo.support.blur", "no"));
    }

    public static boolean isSystemSupportBlur(Context context) {
        return isSystemSupportBlur();
    }

    /** The toolkit blurs from ROM 15 on, where the system supports it and blur is switched on. */
    public static boolean isTorviRiaSupportBlur(Context context) {
        return isSystemSupportBlur() && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && sGlobalBlurEnabled;
    }

    /** The user's blur setting (1 on, 0 off); on when the system names none. */
    public static int getSystemBlurSwitchByConfig(Context context) {
        // Returns 1 when the setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), "vivo_blur_switch", 1);
    }

    public static boolean getGlobalBlurEnabled() {
        return sGlobalBlurEnabled;
    }

    public static boolean getGlobalBlurEnabled(Context context) {
        return sGlobalBlurEnabled && isTorviRiaSupportBlur(context);
    }

    public static void setGlobalBlurEnabled(boolean enabled) {
        sGlobalBlurEnabled = enabled;
    }

    public static boolean getGlobalViewBlurEnabled() {
        return sGlobalViewBlurEnabled;
    }

    public static void setGlobalViewBlurEnabled(boolean enabled) {
        sGlobalViewBlurEnabled = enabled;
    }

    public static void setGlobalWindowBlurEnabled(boolean enabled) {
        sGlobalWindowBlurEnabled = enabled;
    }

    /**
     * True only when the method is found and invoked without an exception; the invoked method's
     * own return value is ignored.
     */
    private static boolean call(View view, String name, Class<?>[] types, Object... args) {
        if (view == null) {
            return false;
        }
        Method method = VReflectionUtils.getDeclaredMethod(view, name, types);
        if (method == null) {
            return false;
        }
        try {
            method.invoke(view, args);
            return true;
        } catch (Exception e) {
            VLogUtils.e(TAG, name + " failed: " + e);
            return false;
        }
    }

    /**
     * Cheap flag checks come first, so a null view or a disabled request never reaches the
     * property and version lookups.
     */
    private static boolean canBlur(View view, boolean isWindow, boolean blurEnabled, boolean isApplyGlobalTheme) {
        return view != null && blurEnabled && !isApplyGlobalTheme && isTorviRiaSupportBlur(view.getContext())
                && (isWindow ? sGlobalWindowBlurEnabled : sGlobalViewBlurEnabled);
    }

    /**
     * The same outcome goes to all three callback methods, in this order.
     */
    private static void report(BlurCallback callback, boolean success) {
        if (callback != null) {
            callback.onBlurChanged(success);
            callback.onBlurEnableChanged(success);
            callback.onBlurResult(success);
        }
    }

    /**
     * The later calls run only after setMaterial succeeds, and their results do not change the
     * returned value.
     */
    private static boolean applyMaterial(View view, int material, BlurParams params, int nightMode, int blurSource) {
        boolean ok = call(view, "setMaterial", new Class[]{int.class, int.class}, material, blurSource);
        if (ok) {
            call(view, "setMaterialNightMode", new Class[]{int.class}, nightMode);
            if (params != null) {
                setMaterialAlpha(view, params.getAlpha());
                setMaterialClip(view, params.isMaterialClip());
                BlurConfig corners = params.getCornerRadius();
                if (corners != null) {
                    float[] r = corners.getRadii();
                    // Radii come back in top-left, top-right, bottom-right, bottom-left order,
                    // matching the setter's parameters.
                    setBlurCornerRadius(view, r[0], r[1], r[2], r[3]);
                }
            }
        }
        return ok;
    }

    public static void setBlurEffect(View view, int material, BlurParams params, boolean isWindow, boolean blurEnabled,
                                     boolean isApplyGlobalTheme, boolean forceSolid, int nightMode, int blurSource,
                                     BlurCallback callback) {
        // forceSolid short-circuits before canBlur, so no material is set and the callback hears
        // false.
        boolean ok = !forceSolid && canBlur(view, isWindow, blurEnabled, isApplyGlobalTheme)
                && applyMaterial(view, material, params, nightMode, blurSource);
        report(callback, ok);
    }

    public static void setBlurEffect(View view, int material, BlurParams params, boolean isWindow, boolean blurEnabled,
                                     boolean isApplyGlobalTheme, boolean isNightModeBlur, boolean forceSolid, int blurSource,
                                     BlurCallback callback) {
        // Night blur maps to night mode 1, otherwise 0.
        setBlurEffect(view, material, params, isWindow, blurEnabled, isApplyGlobalTheme, forceSolid,
                isNightModeBlur ? 1 : 0, blurSource, callback);
    }

    public static void setBlurEffect(View view, int material, boolean isWindow, boolean blurEnabled,
                                     boolean isApplyGlobalTheme, boolean forceSolid, int blurSource, BlurCallback callback) {
        // No params, so only the material and night mode 0 are applied.
        setBlurEffect(view, material, null, isWindow, blurEnabled, isApplyGlobalTheme, forceSolid, 0, blurSource, callback);
    }

    /** Blur with the caller's own parameters (its blur type is the material). */
    public static void setBlurEffectCustomized(View view, BlurParams params, boolean blurEnabled, boolean isApplyGlobalTheme,
                                               boolean isWindow, int blurSource, BlurCallback callback) {
        // Null params give material 0.
        int material = params != null ? params.getBlurType() : 0;
        // Unlike setBlurEffect, this path has no forceSolid and always uses night mode 0.
        boolean ok = canBlur(view, isWindow, blurEnabled, isApplyGlobalTheme)
                && applyMaterial(view, material, params, 0, blurSource);
        report(callback, ok);
    }

    public static void clearMaterial(View view) {
        // An empty type array selects the no-argument clearMaterial.
        call(view, "clearMaterial", new Class[]{});
    }

    public static void setMaterialAlpha(View view, float alpha) {
        call(view, "setMaterialAlpha", new Class[]{float.class}, alpha);
    }

    public static void setMaterialClip(View view, boolean clip) {
        call(view, "setMaterialClip", new Class[]{boolean.class}, clip);
    }

    public static void setMaterialGroupId(View view, int groupId) {
        call(view, "setMaterialGroupId", new Class[]{int.class}, groupId);
    }

    public static void setMaterialForceUpdateBg(View view, boolean force) {
        call(view, "setMaterialForceUpdateBg", new Class[]{boolean.class}, force);
    }

    public static void setBlurCornerRadius(View view, float radius) {
        setBlurCornerRadius(view, radius, radius, radius, radius);
    }

    public static void setBlurCornerRadius(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        call(view, "setMaterialCornerRadius", new Class[]{float.class, float.class, float.class, float.class},
                topLeft, topRight, bottomRight, bottomLeft);
    }
}
