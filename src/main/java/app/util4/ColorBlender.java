/*
 * Linearly interpolates each ARGB channel between two colors.
 */
package app.util4;

import android.graphics.Color;

public class ColorBlender {

    /**
     * percent 0 gives startColor and 1 gives endColor. Example: red channels 0 and 255 at 0.25
     * give 0*0.75 + 255*0.25 = 63.75, which rounds to 64.
     */
    public static int blend(int startColor, int endColor, float percent) {
        float invPercent = 1.0f - percent;
        float r = Color.red(startColor) * invPercent + Color.red(endColor) * percent;
        float g = Color.green(startColor) * invPercent + Color.green(endColor) * percent;
        float b = Color.blue(startColor) * invPercent + Color.blue(endColor) * percent;
        int a = Math.round(Color.alpha(startColor) * invPercent + Color.alpha(endColor) * percent);
        return Color.argb(a, Math.round(r), Math.round(g), Math.round(b));
    }
}
