package app.effect;

import android.view.View;

import util.MethodInvoker;

/**
 * Hands the ambient lights of an effect to the view's ambient layer, the system's view extension
 * that lights the blurred window content behind the view. The layer is reached through
 * reflection ({@code setAmbientLightLayer(int drawOrder, int layer, int[] counts, float[] lights)});
 * on a platform without it only the view is redrawn. Counts are, in order: circle, oval, rect,
 * gradient, shadow and round-rect lights.
 */
public final class DbMigrationUtils {

    private static final float[] NO_LIGHTS = new float[0];

    private DbMigrationUtils() {
    }

    /**
     * Draw order of the ambient layer for an effect slot of EffectBinder: the background slots (0,
     * 1) light below the view's content (0), the foreground slots (2, 3) above it (1).
     */
    public static int toDrawOrder(int slot) {
        return slot >= 2 ? 1 : 0;
    }

    /** Circle lights: {@code info} holds x, y, width and height of each light. */
    public static void updateCircleLights(View view, float[] info, int drawOrder, int layer, int count) {
        push(view, drawOrder, layer, new int[]{count, 0, 0, 0, 0, 0}, info);
    }

    public static void updateOvalLights(View view, int count, int drawOrder) {
        push(view, drawOrder, 1, new int[]{0, count, 0, 0, 0, 0}, NO_LIGHTS);
    }

    public static void updateRectLights(View view, int rectCount, int gradientCount, int shadowCount,
                                        int roundRectCount, int drawOrder) {
        push(view, drawOrder, 1, new int[]{0, 0, rectCount, gradientCount, shadowCount, roundRectCount}, NO_LIGHTS);
    }

    /** Redraws the layer with the lights it already has. */
    public static void updateAmbientLayer(View view, int drawOrder, int layer) {
        if (view == null) {
            return;
        }
        MethodInvoker.invoke(view, "invalidateAmbientLightLayer", new Class[]{int.class, int.class},
                new Object[]{drawOrder, layer});
        view.invalidate();
    }

    private static void push(View view, int drawOrder, int layer, int[] counts, float[] lights) {
        if (view == null) {
            return;
        }
        MethodInvoker.invoke(view, "setAmbientLightLayer",
                new Class[]{int.class, int.class, int[].class, float[].class},
                new Object[]{drawOrder, layer, counts, lights == null ? NO_LIGHTS : lights});
        view.invalidate();
    }
}
