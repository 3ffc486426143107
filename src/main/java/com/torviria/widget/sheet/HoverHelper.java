/*
 * Drives an optional hover-pointer effect entirely through reflection, so this class has no
 * compile-time dependency on the hover classes. attach must run first: it builds the effect object
 * for a root ViewGroup and wires a shadow helper into it. Every other method forwards to that
 * shared hoverEffect instance and returns early while it is null. Event dispatch also re-checks
 * device support on each call, whereas target and pointer updates only need an attached effect.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VReflectionUtils;

import java.util.List;

public class HoverHelper {

    /**
     * Reflected effect instance, null until attach creates it; this is the guard every forwarding
     * method tests.
     */
    private Object hoverEffect;
    private boolean enabled = true;

    private boolean isHoverSupported() {
        return VDeviceUtils.isPad() && enabled;
    }

    /**
     * Any failure to load, not only ClassNotFoundException, yields null so callers can bail out
     * quietly.
     */
    private Class<?> loadClassOrNull(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            return null;
        }
    }

    public void addTargets(ViewGroup root, List<View> views, List<Integer> padding, List<Integer> magrin, int radius) {
        Object scene = VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[]{}, new Object[]{});
        // The base Scene type is loaded because addHoverTargets is looked up by its declared
        // parameter types, which name Scene rather than the concrete SegmentScene built above.
        Class<?> sceneClass = loadClassOrNull("com.vivo.widget.hover.base.Scene");
        if (sceneClass == null) {
            return;
        }
        VReflectionUtils.invokeMethod(hoverEffect, "addHoverTargets",
                new Class[]{List.class, View.class, sceneClass, List.class, List.class, int.class},
                new Object[]{views, root, scene, padding, magrin, radius});
    }

    public void attach(ViewGroup root, Context context) {
        // Repeated calls keep the first effect; because hoverEffect is assigned before the helper
        // is wired, a call made after a partial setup also returns here.
        if (hoverEffect != null) {
            return;
        }
        if(!isHoverSupported()) {
            return;
        }
        hoverEffect = VReflectionUtils.newInstance("com.vivo.widget.hover.HoverEffect",
                new Class[]{ViewGroup.class}, new Object[]{root});
        if (hoverEffect == null) {
            return;
        }
        Object helper = VReflectionUtils.newInstance("com.vivo.widget.hover.core.MultiShadowHelper",
                new Class[]{Context.class}, new Object[]{context});
        if (helper == null) {
            return;
        }
        // Loaded only to supply the parameter type for the setHoverEventHelper lookup.
        Class<?> abstractHelperClass = loadClassOrNull("com.vivo.widget.hover.base.HoverEventHelper");
        if (abstractHelperClass == null) {
            return;
        }
        VReflectionUtils.invokeMethod(hoverEffect, "setHoverEventHelper", new Class[]{abstractHelperClass},
                new Object[]{helper});
    }

    public void dispatchHover(MotionEvent ev) {
        if (hoverEffect == null || !isHoverSupported()) {
            return;
        }
        VReflectionUtils.invokeMethod(hoverEffect, "dispatchHoverEvent", new Class[]{MotionEvent.class},
                new Object[]{ev});
    }

    public void dispatchTouch(MotionEvent ev) {
        if (hoverEffect == null || !isHoverSupported()) {
            return;
        }

        VReflectionUtils.invokeMethod(hoverEffect, "dispatchTouchEvent", new Class[]{MotionEvent.class},
                new Object[]{ev});
    }

    public void resetPointer(boolean show) {
        if (hoverEffect == null) {
            return;
        }
        VReflectionUtils.invokeMethod(hoverEffect, "resetPointer", new Class[]{boolean.class},
                new Object[]{show});
    }

    public void updateAllTargets() {
        if (hoverEffect == null) {
            return;
        }
        VReflectionUtils.invokeMethod(hoverEffect, "updateAllTargetsPosition", new Class[]{}, new Object[]{});
    }

    public void updateTargets(View scroll) {
        if (hoverEffect == null) {
            return;
        }
        VReflectionUtils.invokeMethod(hoverEffect, "updateTargetsPosition", new Class[]{View.class}, new Object[]{scroll});
    }
}
