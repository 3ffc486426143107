package shader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * A linear gradient from (x0, y0) to (x1, y1) that can be moved and recoloured while a text span
 * draws with it: the colour ramp is kept in a one-row bitmap (recoloured in place) and placed on
 * the gradient's axis by the shader's matrix. Beyond its ends the first and last colours extend.
 * A reversed gradient runs from its start point the other way along the axis.
 */
public class GradientShader extends BitmapShader {

    private static final int RAMP_SIZE = 256;

    private final Bitmap ramp;
    private final Matrix matrix = new Matrix();
    private final boolean reversed;
    private float x0;
    private float y0;
    private float x1;
    private float y1;
    private float offset;
    private float position;
    private int[] colors;
    private float[] positions;

    public GradientShader(float x0, float y0, float x1, float y1, int[] colors, float[] positions) {
        this(Bitmap.createBitmap(RAMP_SIZE, 1, Bitmap.Config.ARGB_8888), x0, y0, x1, y1, colors, positions, false);
    }

    public GradientShader(float x0, float y0, float x1, float y1, int[] colors, float[] positions, boolean reversed) {
        this(Bitmap.createBitmap(RAMP_SIZE, 1, Bitmap.Config.ARGB_8888), x0, y0, x1, y1, colors, positions, reversed);
    }

    private GradientShader(Bitmap ramp, float x0, float y0, float x1, float y1, int[] colors, float[] positions,
                           boolean reversed) {
        super(ramp, TileMode.CLAMP, TileMode.CLAMP);
        this.ramp = ramp;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.reversed = reversed;
        this.positions = positions;
        setColors(colors);
        updateMatrix();
    }

    /** New colours on the same stops (spread evenly when their count differs). */
    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        this.colors = colors.clone();
        int[] pixels = new int[RAMP_SIZE];
        for (int i = 0; i < RAMP_SIZE; i++) {
            pixels[i] = colorAt(i / (float) (RAMP_SIZE - 1));
        }
        ramp.setPixels(pixels, 0, RAMP_SIZE, 0, 0, RAMP_SIZE, 1);
    }

    /** Moves the gradient along x. */
    public void setOffset(float offset) {
        this.offset = offset;
        updateMatrix();
    }

    /** Moves the gradient along y. */
    public void setPosition(float position) {
        this.position = position;
        updateMatrix();
    }

    public void setStartX(float startX) {
        this.x0 = startX;
        updateMatrix();
    }

    public void setEndX(float endX) {
        this.x1 = endX;
        updateMatrix();
    }

    private int colorAt(float t) {
        int count = colors.length;
        if (count == 1) {
            return colors[0];
        }
        float[] stops = positions;
        if (stops == null || stops.length != count) {
            stops = new float[count];
            for (int i = 0; i < count; i++) {
                stops[i] = i / (float) (count - 1);
            }
        }
        if (t <= stops[0]) {
            return colors[0];
        }
        for (int i = 1; i < count; i++) {
            if (t <= stops[i]) {
                float span = stops[i] - stops[i - 1];
                float fraction = span <= 0 ? 1f : (t - stops[i - 1]) / span;
                return blend(colors[i - 1], colors[i], fraction);
            }
        }
        return colors[count - 1];
    }

    private static int blend(int from, int to, float fraction) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    private void updateMatrix() {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float length = (float) Math.hypot(dx, dy);
        if (length < 1f) {
            length = 1f;
        }
        matrix.reset();
        matrix.setScale((reversed ? -length : length) / RAMP_SIZE, 1f);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)));
        matrix.postTranslate(x0 + offset, y0 + position);
        setLocalMatrix(matrix);
    }
}
