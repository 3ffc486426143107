/*
 * Precomputes six LinearGradients over the same line and positions. Step i is built from every
 * color blended with colors[0] by ColorBlender at a ratio of i / 5. getShader then picks one of
 * them by ratio.
 */
package shader;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import app.util4.ColorBlender;

public class StepGradientShader extends Shader {
    private final int stepCount = 6;

    // 预先生成的各级渐变，按比例取用
    private final List<Shader> gradients = new ArrayList<>();

    public StepGradientShader(float x0, float y0, float x1, float y1,
                        int[] colors, float[] positions, TileMode tile) {

        int[] startColors = colors;
        int endColor = startColors[0];
        for (int i = 0; i < stepCount; i++) {
            float ratio = (float) i / (stepCount - 1);
            int[] blendedColors = blendColors(startColors, endColor, ratio);
            gradients.add(new LinearGradient(x0, y0, x1, y1, blendedColors, positions, tile));
        }
    }

    private int[] blendColors(int[] startColors, int endColor, float ratio) {
        int[] blended = new int[startColors.length];

        for (int i = 0; i < startColors.length; i++) {
            blended[i] = ColorBlender.blend(startColors[i], endColor, ratio);
        }
        return blended;
    }

    public Shader getShader(float ratio) {
        // The index truncates toward zero: a ratio of 0.5 gives 2, 0.99 gives 4, and 1.0 gives 5.
        // A ratio of 1.2 gives 6, and one of -0.2 gives -1, both outside the list.
        int index = (int) (ratio * (stepCount - 1));
        return gradients.get(index);
    }
}
