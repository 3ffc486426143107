/*
 * Sets view elevation and shadow colours through public View calls. The shadow light source is set
 * through View methods reached by reflection, which report false when the method is not found or
 * the call throws.
 */
package com.torviria.core.utils;

import android.graphics.Color;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Elevation shadows of views and the ROM's shadow light source (hidden View calls, reached by
 * reflection; false where the ROM has none).
 */
public class VViewShadowUtils {

    public static void setViewElevation(View view, int elevation) {
        if (view != null) {
            view.setElevation(elevation);
        }
    }

    public static void resetShadowDefaultColor(View view) {
        if (view != null) {
            view.setOutlineAmbientShadowColor(Color.BLACK);
            view.setOutlineSpotShadowColor(Color.BLACK);
        }
    }

    public static boolean setViewLightSourceGeometry(View view, int x, int y, float z, float radius) {
        // The int position is widened to float to match the four float parameters of the looked-up
        // method.
        return call(view, "setLightSourceGeometry", new Class[]{float.class, float.class, float.class, float.class},
                (float) x, (float) y, z, radius);
    }

    public static boolean setViewLightSourceAlpha(View view, float ambientAlpha, float spotAlpha) {
        return call(view, "setLightSourceAlpha", new Class[]{float.class, float.class}, ambientAlpha, spotAlpha);
    }

    private static boolean call(View view, String name, Class<?>[] types, Object... args) {
        // The method is looked up by exact name and parameter types; a null result here becomes
        // false for the caller.
        Method method = VReflectionUtils.getDeclaredMethod(view, name, types);
        if (method == null) {
            return false;
        }
        try {
            method.invoke(view, args);
            return true;
        } catch (Exception e) {
            VLogUtils.d("VViewShadowUtils", name + " failed: " + e);
            return false;
        }
    }
}
