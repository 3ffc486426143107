/*
 * Builds the waves scan shader and sets its size, hump arrays, gradient factors, base level and
 * alpha through the WavesScan helpers. The hump data goes out as three separate arrays: x, height
 * and sigma.
 */
package effect.shader;

import android.content.Context;

import androidx.annotation.Size;

import com.vivo.systemlighteffect.R;

public class WavesScanEffect extends shader.RawResourceShader {
    public WavesScanEffect(Context context) {
        super(context, R.raw.waves_scan_light_effect);
    }

    public void setSize(float width, float height) {
        WavesScanFloat2Uniform.setFloat2(this, "uSize", width, height);
    }

    /**
     * values1 goes to uHumpX and values2 to uHumpHeight. Both are marked for five entries, which
     * lint checks but runtime does not.
     */
    public void setHump(@Size(value = 5) float[] values1, @Size(value = 5) float[] values2) {
        WavesScanFloatArrayUniform.setFloatArray(this, "uHumpX", values1);
        WavesScanFloatArrayUniform.setFloatArray(this, "uHumpHeight", values2);
    }

    public void setGradientFactor(float gradientFactor) {
        WavesScanFloatUniform.setFloat(this, "uGradientFactor", gradientFactor);
    }

    public void setDownGradientFactor(float downGradientFactor) {
        // Unlike the other uniform names, this one has no u prefix and is used exactly as written.
        WavesScanFloatUniform.setFloat(this, "downGradientFactor", downGradientFactor);
    }

    public void setBaseLevel(float baseLevel) {
        WavesScanFloatUniform.setFloat(this, "uBaseLevel", baseLevel);
    }

    public void setAlpha(float alpha) {
        WavesScanFloatUniform.setFloat(this, "uAlpha", alpha);
    }

    public void setHumpSigma(@Size(value = 5) float[] values) {
        WavesScanFloatArrayUniform.setFloatArray(this, "uHumpSigma", values);
    }
}
