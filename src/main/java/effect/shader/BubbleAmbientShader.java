/*
 * Deprecated runtime shader whose source text is read from a raw resource. Its setters push alpha,
 * a three-stop position and alpha gradient, and a size into uniforms through BubbleFloatUniforms
 * and BubbleVec2Uniforms.
 */
package effect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

/**
 * 气泡环境光着色器，已废弃
 */
@Deprecated
public class BubbleAmbientShader extends RuntimeShader {
    public BubbleAmbientShader(Context context) {
        // The source is fixed at construction, and every uniform name set later must be declared
        // in it, since RuntimeShader rejects unknown names.
        super(ShaderResourceLoader.readRaw(context, R.raw.bubble_ambient_light));
    }

    /** 设置环境光透明度 */
    public void setAlpha(float alpha) {
        BubbleFloatUniforms.setUniform(this, "uAlpha", alpha);
    }

    /** 设置渐变的位置 */
    public void setPositionsAndAlphas(float startPos, float midPos, float endPos,
                                    float startAlpha, float midAlpha, float endAlpha) {
        // Each stop pairs a position with an alpha: startPos with startAlpha, midPos with
        // midAlpha, endPos with endAlpha; nothing is range-checked here.
        BubbleFloatUniforms.setUniform(this, "startPos", startPos);
        BubbleFloatUniforms.setUniform(this, "midPos", midPos);
        BubbleFloatUniforms.setUniform(this, "endPos", endPos);
        BubbleFloatUniforms.setUniform(this, "startAlpha", startAlpha);
        BubbleFloatUniforms.setUniform(this, "midAlpha", midAlpha);
        BubbleFloatUniforms.setUniform(this, "endAlpha", endAlpha);
    }

    /** 设置环境光尺寸 */
    public void setSize(float width, float height) {
        BubbleVec2Uniforms.setUniform(this, "size", width, height);
    }
}
