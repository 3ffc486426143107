package util;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

/**
 * Paint settings shared by the light effects. HDR brightening is a system extension of Paint
 * ("setHdrRatio"), reached through MethodInvoker; a system without it draws at SDR brightness.
 */
public final class PaintUtil {

    private static boolean hdrEnabled;

    private PaintUtil() {
    }

    public static void init(Context context) {
        hdrEnabled = FeatureManager.getInstance().isHdrSupported();
    }

    public static boolean isHdrEnabled() {
        return hdrEnabled;
    }

    /** Ratio 1 (or enable false) is plain SDR drawing. */
    public static void setHdr(Paint paint, boolean enable, float ratio) {
        if (paint == null) {
            return;
        }
        MethodInvoker.invoke(paint, "setHdrRatio", new Class[]{float.class},
                new Object[]{enable ? Math.max(1f, ratio) : 1f});
    }

    public static void applyHdr(Paint paint, boolean enable, float ratio) {
        setHdr(paint, enable, ratio);
    }

    public static void configure(Paint paint, boolean enable, float ratio) {
        setHdr(paint, enable, ratio);
    }

    public static void applyBlur(Paint paint, boolean enable, float radius) {
        if (paint != null) {
            paint.setMaskFilter(enable && radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null);
        }
    }

    /** Darkens the paint's colours by blackTone (0 = unchanged, 1 = black). */
    public static void tintPaint(Paint paint, boolean enable, float blackTone) {
        if (paint == null) {
            return;
        }
        if (!enable || blackTone <= 0f) {
            paint.setColorFilter(null);
            return;
        }
        float k = 1f - Math.min(1f, blackTone);
        ColorMatrix m = new ColorMatrix();
        m.setScale(k, k, k, 1f);
        paint.setColorFilter(new ColorMatrixColorFilter(m));
    }

    /** The shader's "blackTone" uniform, for shaders that declare one. */
    public static void tintShader(RuntimeShader shader, boolean enable, float blackTone) {
        if (shader != null) {
            shader.setFloatUniform("blackTone", enable ? Math.max(0f, Math.min(1f, blackTone)) : 0f);
        }
    }
}
