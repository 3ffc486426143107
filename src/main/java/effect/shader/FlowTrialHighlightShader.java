/*
 * Extends RuntimeShader with the trail highlight source read from a raw resource. Position,
 * length, width ratio and two alphas are sent as floats. Three sets of control points are sent as
 * pairs of float2 uniforms, and a colour as one float4.
 */
package effect.shader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;

import androidx.annotation.ColorInt;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class FlowTrialHighlightShader extends RuntimeShader {
    public FlowTrialHighlightShader(Context context) {
        super(ShaderResourceLoader.readRaw(context, R.raw.flow_trial_highlight));
    }

    public void setPos(float pos) {
        FlowTrialHighlightFloatUniform.setFloat(this, "uPos", pos);
    }

    public void setLength(float length) {
        FlowTrialHighlightFloatUniform.setFloat(this, "uLength", length);
    }

    public void setHlWidthRatio(float ratio) {
        FlowTrialHighlightFloatUniform.setFloat(this, "uHlWidthRatio", ratio);
    }

    public void setAlpha(float alpha) {
        FlowTrialHighlightFloatUniform.setFloat(this, "uAlpha", alpha);
    }

    public void setHlAlpha(float alpha) {
        FlowTrialHighlightFloatUniform.setFloat(this, "uHlAlpha", alpha);
    }

    /**
     * Reads factors[0..3]: the first two go to uVerCP1 and the last two to uVerCP2, so the array
     * needs four entries.
     */
    public void setVerCP(float[] factors) {
        FlowTrialHighlightFloat2Uniform.setFloat2(this, "uVerCP1", factors[0], factors[1]);
        FlowTrialHighlightFloat2Uniform.setFloat2(this, "uVerCP2", factors[2], factors[3]);
    }

    /**
     * Uses the same four-entry layout as setVerCP.
     */
    public void setHorCP(float[] factors) {
        FlowTrialHighlightFloat2Uniform.setFloat2(this, "uHorCP1", factors[0], factors[1]);
        FlowTrialHighlightFloat2Uniform.setFloat2(this, "uHorCP2", factors[2], factors[3]);
    }

    /**
     * Uses the same four-entry layout as setVerCP.
     */
    public void setVerIndentCP(float[] factors) {
        FlowTrialHighlightFloat2Uniform.setFloat2(this, "uVerIndentCP1", factors[0], factors[1]);
        FlowTrialHighlightFloat2Uniform.setFloat2(this, "uVerIndentCP2", factors[2], factors[3]);
    }

    public void setColor(@ColorInt int color) {
        // The Color helpers extract the ARGB channels as 0..255 ints. For example, 0x80FF0000
        // gives r=255, g=0, b=0, a=128.
        setColorRgba(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    public void setColorRgba(int r, int g, int b, int a) {
        // Normalises each channel to 0..1 and sends r, g, b, a in that order, so alpha is the
        // fourth component.
        FlowTrialHighlightFloat4Uniform.setFloat4(this, "uColor", r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
    }
}
