/*
 * Paints soft shadows for rectangles and arcs using gradients built from one base color at three
 * alpha levels. setColor derives strong, medium and weak shades and the fill color; drawRectShadow
 * fills a vertical linear gradient above the rect's original top, and drawArcShadow fills a radial
 * gradient either outside a wedge (positive sweep) or inside it (negative sweep). Both draw
 * methods change the RectF passed in and refill static color and stop arrays shared by every
 * instance before using them.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowPainter {


    private final Path arcPath = new Path();
    /**
     * Transparent, so drawing the clipped path with it paints nothing visible.
     */
    private Paint clipPaint = new Paint();

    private int colorStrong;
    private int colorMedium;
    private int colorWeak;

    private final Paint fillPaint;
    private final Paint radialPaint;
    private final Paint linearPaint;

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int color) {
        fillPaint = new Paint();
        setColor(color);
        clipPaint.setColor(Color.TRANSPARENT);
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(radialPaint);
    }

    /**
     * Static and shared across instances; each draw call refills the colors before building its
     * shader.
     */
    private static final int[] tripleColors = new int[3];
    private static final float[] tripleStops = {0.0f, 0.5f, 1.0f};
    private static final int[] quadColors = new int[4];
    /**
     * The first stop stays 0 and the last 1; drawArcShadow rewrites the middle two for each call.
     */
    private static final float[] quadStops = {0.0F, 0.0F, 0.5F, 1.0F};


    public void drawArcShadow(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bound, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep marks an inner shadow: the bound is not enlarged and no wedge is
        // clipped out.
        final boolean inner = sweepAngle < 0;
        final Path path = arcPath;
        if (inner) {
            quadColors[0] = Color.TRANSPARENT;
            quadColors[1] = colorWeak;
            quadColors[2] = colorMedium;
            quadColors[3] = colorStrong;
        } else {
            path.rewind();
            path.moveTo(bound.centerX(), bound.centerY());
            path.arcTo(bound, startAngle, sweepAngle);
            path.close();

            // A negative inset grows the caller's RectF by shadowSize on every side so the
            // gradient reaches past the wedge.
            bound.inset(-shadowSize, -shadowSize);
            quadColors[0] = Color.TRANSPARENT;
            quadColors[1] = colorStrong;
            quadColors[2] = colorMedium;
            quadColors[3] = colorWeak;
        }

        float innerRadius = bound.width() / 2f;
        // A zero or negative width draws nothing.
        if (innerRadius <= 0) return;

        float outerRadius = innerRadius;
        // innerRadius is reused as a fraction: width 100 gives outer radius 50, and shadowSize 10
        // gives 0.8, so the middle stops become 0.8 and 0.9.
        innerRadius = 1f - (shadowSize / outerRadius);
        quadStops[1] = innerRadius;
        quadStops[2] = (1f - innerRadius) / 2f + innerRadius;

        final Shader radialGradient = new RadialGradient(bound.centerX(), bound.centerY(), outerRadius, quadColors, quadStops, Shader.TileMode.CLAMP);
        radialPaint.setShader(radialGradient);

        canvas.save();
        canvas.concat(matrix);
        // Scales y by height/width, e.g. 0.5 for a 100 by 50 bound, so the circular gradient
        // follows an elliptical bound.
        canvas.scale(1f, bound.height() / bound.width());
        if (!inner) {
            // 我们需要绘制正扇形，需要抠去内部的扇形
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, clipPaint);
        }
        canvas.drawArc(bound, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawRectShadow(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bound, int shadowSize) {
        // Grows the rect by shadowSize and shifts it up, so top 100 and bottom 120 with shadowSize
        // 8 become 92 and 120.
        bound.bottom += shadowSize;
        bound.offset(0, -shadowSize);

        tripleColors[0] = colorWeak;
        tripleColors[1] = colorMedium;
        tripleColors[2] = colorStrong;

        // Runs from weak at the new top to strong at the bottom, darkest next to the shape.
        final Shader linearGradient = new LinearGradient(bound.left, bound.top, bound.left, bound.bottom, tripleColors, tripleStops, Shader.TileMode.CLAMP);
        linearPaint.setShader(linearGradient);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bound, linearPaint);
        canvas.restore();
    }

    @NonNull
    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setColor(int color) {
        // Alphas 68, 20 and 0 out of 255; the fill paint uses the strongest shade.
        colorStrong = ColorUtils.setAlphaComponent(color, 68);
        colorMedium = ColorUtils.setAlphaComponent(color, 20);
        colorWeak = ColorUtils.setAlphaComponent(color, 0);
        fillPaint.setColor(colorStrong);
    }
}
