package helpers;

import android.view.View;

import util.MethodInvoker;

/**
 * Turns the system's vibrancy material (colour sensing behind a view) on and off. The View
 * methods are system extensions reached through reflection, as the seek bar and floating button
 * do; on a platform without them nothing happens.
 */
public final class VibrancyUtils {

    private VibrancyUtils() {
    }

    /**
     * @param contentType content type the material samples
     * @param layer       material layer
     * @param optLevel    vibrancy optimisation level
     */
    public static void setVibrancy(View view, int contentType, int layer, int optLevel) {
        if (view == null) {
            return;
        }
        MethodInvoker.invoke(view, "setVibrancyEffect", new Class[]{int.class, int.class},
                new Object[]{contentType, layer});
        MethodInvoker.invoke(view, "setVibrancyEffectOptLevel", new Class[]{int.class},
                new Object[]{optLevel});
    }

    /**
     * Clears the material again; layer and level name what setVibrancy set.
     */
    public static void clearVibrancy(View view, int layer, int optLevel) {
        if (view == null) {
            return;
        }
        MethodInvoker.invoke(view, "clearVibrancyEffect", new Class[]{}, new Object[]{});
    }
}
