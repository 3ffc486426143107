/*
 * Extends the platform RuntimeShader directly, with the shadow shader source text read from a raw
 * resource at construction. Both setters pass floats through ShadowFloatUniform. RuntimeShader
 * rejects a uniform name that the source does not declare.
 */
package effect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class FlowShadowShader extends RuntimeShader {
    public FlowShadowShader(Context context) {
        super(ShaderResourceLoader.readRaw(context, R.raw.flow_full_random_shadow));
    }

    public void setShadowSize(float size) {
        ShadowFloatUniform.setFloat(this, "uShadowSize", size);
    }

    public void setShadowIntensity(float shadowIntensity) {
        ShadowFloatUniform.setFloat(this, "uShadowIntensity", shadowIntensity);
    }

}
