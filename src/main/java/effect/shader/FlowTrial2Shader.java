/*
 * Extends RuntimeShader with source read from a raw resource. It sets the position, length and
 * alpha as floats, and three sets of control points as pairs of float2 uniforms, through the
 * FlowTrial2 helpers.
 */
package effect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class FlowTrial2Shader extends RuntimeShader {
    public FlowTrial2Shader(Context context) {
        super(ShaderResourceLoader.readRaw(context, R.raw.flow_trial2));
    }

    public void setPos(float pos) {
        FlowTrial2FloatUniform.setFloat(this, "uPos", pos);
    }

    public void setLength(float length) {
        FlowTrial2FloatUniform.setFloat(this, "uLength", length);
    }

    public void setAlpha(float alpha) {
        FlowTrial2FloatUniform.setFloat(this, "uAlpha", alpha);
    }

    /**
     * factors needs at least four entries: [0] and [1] become uVerCP1, and [2] and [3] become
     * uVerCP2. A shorter array throws ArrayIndexOutOfBoundsException, after the first pair is
     * already set if it has two or three entries.
     */
    public void setVerCP(float[] factors) {
        FlowTrial2Float2Uniform.setFloat2(this, "uVerCP1", factors[0], factors[1]);
        FlowTrial2Float2Uniform.setFloat2(this, "uVerCP2", factors[2], factors[3]);
    }

    /**
     * Uses the same four-entry layout as setVerCP.
     */
    public void setHorCP(float[] factors) {
        FlowTrial2Float2Uniform.setFloat2(this, "uHorCP1", factors[0], factors[1]);
        FlowTrial2Float2Uniform.setFloat2(this, "uHorCP2", factors[2], factors[3]);
    }

    /**
     * Uses the same four-entry layout as setVerCP.
     */
    public void setVerIndentCP(float[] factors) {
        FlowTrial2Float2Uniform.setFloat2(this, "uVerIndentCP1", factors[0], factors[1]);
        FlowTrial2Float2Uniform.setFloat2(this, "uVerIndentCP2", factors[2], factors[3]);
    }
}
