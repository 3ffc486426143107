/*
 * Stand-in for the device's hover SDK (com.vivo.widget.hover.HoverEffect), which draws a shadow
 * under a view the mouse or stylus hovers over. The host has no hover pointer: this keeps the
 * registered targets and their sizes so callers can add, move and clear them.
 */
package com.vivo.widget.hover;

import android.view.View;

import com.vivo.widget.hover.scene.SingleScene;

import java.util.LinkedHashMap;
import java.util.Map;

public class HoverEffect {
    private final Map<View, int[]> targets = new LinkedHashMap<>();

    /** Registers a target with the hover shadow's width, height (dp) and corner radius. */
    public void addHoverTarget(View target, SingleScene scene, int width, int height, int radius) {
        if (target != null) {
            targets.put(target, new int[]{width, height, radius});
        }
    }

    /** Removes the parent and every registered target inside it. */
    public void clearTargetsByParent(View parent) {
        targets.keySet().removeIf(view -> isInside(view, parent));
    }

    /** The SDK re-reads the targets' screen positions; positions are read on hover, so nothing is kept. */
    public void updateTargetsPosition(View parent) {
    }

    private static boolean isInside(View view, View parent) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }
}
