/*
 * Builds the fluctuating board shader and describes its stacked areas by their bottom heights. The
 * expanded and collapsed setters each set uIsExpand and the area bottoms. The other setters pass
 * the size, bottom alphas, blank width, alpha and gradient settings.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class FluctuateBoardEffect extends shader.RawResourceShader {
    public FluctuateBoardEffect(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }

    public void setSize(float width, float height) {
        FluctuateFloat2Uniform.setFloat2(this,"uSize", width, height);
    }

    /**
     * In the expanded layout, area 1 ends at nowHeight and area 2 at nowHeight + gapHeight. For
     * example, 400 and 20 give 400 and 420. This method does not write uArea3Bottom.
     */
    public void setExpandedAreas(float nowHeight, float gapHeight) {
        float blankEnd = nowHeight + gapHeight;
        FluctuateIntUniform.setInt(this,"uIsExpand", 1);
        FluctuateFloatUniform.setFloat(this,"uArea1Bottom", nowHeight);
        FluctuateFloatUniform.setFloat(this,"uArea2Bottom", blankEnd);
    }

    public void setCollapsedAreas(float maxHeight, float collapsedHeight, float gapHeight) {
        float blankEnd = collapsedHeight + gapHeight;
        // The flow area takes 60% of the space between blankEnd and maxHeight. For example,
        // maxHeight 1000, collapsed 200 and gap 50 give blankEnd 250 and flowEnd 250 + 750 × 0.6 =
        // 700.
        float flowEnd = blankEnd + (maxHeight - blankEnd) * 0.6f;
        FluctuateIntUniform.setInt(this,"uIsExpand", 0);
        FluctuateFloatUniform.setFloat(this,"uArea1Bottom", collapsedHeight);
        FluctuateFloatUniform.setFloat(this,"uArea2Bottom", blankEnd);
        FluctuateFloatUniform.setFloat(this,"uArea3Bottom", flowEnd);
    }

    /**
     * Sends the alphas at the bottoms of areas 2, 3 and 4 as three separate floats.
     */
    public void setAreaBottomAlphas(float area2BottomAlpha, float area3BottomAlpha,
                                    float area4BottomAlpha) {
        FluctuateFloatUniform.setFloat(this,"uArea2BottomAlpha", area2BottomAlpha);
        FluctuateFloatUniform.setFloat(this,"uArea3BottomAlpha", area3BottomAlpha);
        FluctuateFloatUniform.setFloat(this,"uArea4BottomAlpha", area4BottomAlpha);
    }

    public void setBlankWidth(float blankWidth) {
        FluctuateFloatUniform.setFloat(this,"uBlankWidth", blankWidth);
    }

    public void setAlpha(float alpha) {
        FluctuateFloatUniform.setFloat(this,"uAlpha", alpha);
    }

    public void setGradientType(int gradientType) {
        FluctuateIntUniform.setInt(this,"uGradientType", gradientType);
    }

    public void setGradientDir(float[] gradientDir) {
        FluctuateFloatArrayUniform.setFloatArray(this,"uGradientDir", gradientDir);
    }

    public void setGradientWidth(float gradientWidth) {
        FluctuateFloatUniform.setFloat(this,"uGradientWidth", gradientWidth);
    }
}
