/*
 * Builds the gradient board mask shader and sets its gradient type, its size, area bottoms
 * computed as fractions of a height, and per-area alphas. One alpha setter covers two areas and
 * the other covers three.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class GradientBoardMaskEffect extends shader.RawResourceShader {
    public GradientBoardMaskEffect(Context context) {
        super(context, R.raw.gradient_board_mask_light);
    }

    public void setGradientType(int gradientType) {
        GradientBoardMaskIntUniform.setInt(this, "uGradientType", gradientType);
    }

    public void setSize(float width, float height) {
        GradientBoardMaskFloat2Uniform.setFloat2(this, "uSize", width, height);
    }

    /**
     * The bottoms scale with nowHeight: area 1 ends at nowHeight × paddingRatio, and area 2 ends
     * nowHeight × bottomRatio further down. For example, 1000, 0.1 and 0.2 give 100 and 300.
     */
    public void setAreaBottoms(float nowHeight, float paddingRatio, float bottomRatio) {
        float r = paddingRatio;
        float b = bottomRatio;
        float nowHeight1 = nowHeight;
        float blankEnd = nowHeight1 * r;
        float bottomEnd = blankEnd + nowHeight1 * b;
        GradientBoardMaskFloatUniform.setFloat(this, "uArea1Bottom", blankEnd);
        GradientBoardMaskFloatUniform.setFloat(this, "uArea2Bottom", bottomEnd);
    }

    /**
     * Writes only the first two area alphas and leaves uArea3BottomAlpha to setArea123BottomAlpha.
     */
    public void setArea12BottomAlpha(float bottomAlpha, float gradientAlpha) {
        GradientBoardMaskFloatUniform.setFloat(this, "uArea1BottomAlpha", bottomAlpha);
        GradientBoardMaskFloatUniform.setFloat(this, "uArea2BottomAlpha", gradientAlpha);
    }

    public void setArea123BottomAlpha(float area1BottomAlpha, float area2BottomAlpha,
                                      float area3BottomAlpha) {
        GradientBoardMaskFloatUniform.setFloat(this, "uArea1BottomAlpha", area1BottomAlpha);
        GradientBoardMaskFloatUniform.setFloat(this, "uArea2BottomAlpha", area2BottomAlpha);
        GradientBoardMaskFloatUniform.setFloat(this, "uArea3BottomAlpha", area3BottomAlpha);
    }
}
