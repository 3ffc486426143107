/*
 * Builds the arc mask shader from its raw resource and sets its uniforms through the ArcMask
 * helpers. setDirection turns an angle range into a unit direction and a half-angle.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class ArcMaskEffect extends shader.RawResourceShader {
    public ArcMaskEffect(Context context) {
        super(context, R.raw.arc_mask);
    }

    public void setRadius(float radius) {
        ArcMaskFloatUniform.setFloat(this, "uRadius", radius);
    }

    public void setCenter(float x, float y) {
        ArcMaskFloat2Uniform.setFloat2(this, "uCenter", x, y);
    }

    public void setSize(float size) {
        ArcMaskFloatUniform.setFloat(this, "uSize", size);
    }

    /**
     * 设置半角和中线轴向
     *
     * @param startAngle 起始角
     * @param endAngle   结束角
     * @param isRight    为true时翻转方向的水平分量
     */
    public void setDirection(int startAngle, int endAngle, boolean isRight) {
        // The mid angle is in degrees. For example, 30 and 90 give 60°, so the direction is (0.5,
        // -0.866) before any flip.
        float rad = (float) Math.toRadians((startAngle + endAngle) / 2f);
        float dirX = (float) Math.cos(rad);
        if (isRight) {
            dirX = -dirX;
        }
        // The sine is negated, so a positive mid angle gives a negative y component.
        float dirY = -(float) Math.sin(rad);
        ArcMaskFloat2Uniform.setFloat2(this, "uDir", dirX, dirY);
        // The half-angle stays in degrees, unlike the direction, which uses radians. For example,
        // (90 - 30) / 2 = 30.
        ArcMaskFloatUniform.setFloat(this, "uHalfAngle", (endAngle - startAngle) / 2f);
    }

    public void setAlpha(float alpha) {
        ArcMaskFloatUniform.setFloat(this, "uAlpha", alpha);
    }
}
