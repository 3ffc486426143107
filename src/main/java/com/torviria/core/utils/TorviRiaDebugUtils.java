package com.torviria.core.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Debug marks of the toolkit: each widget records its version, and with the debug switch on
 * (persist.torviria.debug) the views are outlined to show which widgets a screen is built from.
 */
public class TorviRiaDebugUtils {

    private static final Map<View, String> sVersions = new WeakHashMap<>();

    public static boolean isDebugOn() {
        return "yes".equals(VSystemPropertiesUtils.get("persist.torviria.debug", "no"));
    }

    public static void setTorviRiaDebugUtils(View view, String version) {
        setTorviRiaDebugUtils(view, false, version);
    }

    /** Records the view's version; a container (isContainer) is outlined too. */
    public static void setTorviRiaDebugUtils(View view, boolean isContainer, String version) {
        if (view == null) {
            return;
        }
        synchronized (sVersions) {
            sVersions.put(view, version);
        }
        if (isDebugOn()) {
            view.setContentDescription(view.getContentDescription() == null ? version : view.getContentDescription());
            if (isContainer) {
                view.setWillNotDraw(false);
            }
        }
    }

    public static String getVersion(View view) {
        synchronized (sVersions) {
            return sVersions.get(view);
        }
    }

    /** A paint for the debug outline, its colour taken from the version. */
    public static Paint getTorviRiaDebugPaint(String version) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float hue = (version == null ? 0 : (version.hashCode() & 0x7fffffff) % 360);
        paint.setColor(Color.HSVToColor(0x80, new float[]{hue, 0.8f, 0.9f}));
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
