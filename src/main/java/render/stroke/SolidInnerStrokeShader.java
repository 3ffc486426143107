/*
 * Runtime shader built from the source in a raw resource, with setters for its uAlpha float
 * uniform and its uColor vec3 uniform.
 */
package render.stroke;

import android.content.Context;
import android.graphics.RuntimeShader;

import util.ShaderResourceLoader;
import com.vivo.systemlighteffect.R;

public class SolidInnerStrokeShader extends RuntimeShader {

    public SolidInnerStrokeShader(Context context) {
        super(ShaderResourceLoader.loadShader(context, R.raw.solid_inner_stroke_effect));
    }

    public void setAlpha(float alpha) {
        FloatUniforms.setFloatUniform(this, "uAlpha", alpha);
    }

    public void setColor(float[] colors) {
        // Only the first three components are used, and shorter arrays are ignored.
        if (colors == null || colors.length < 3) {
            return;
        }
        Vec3Uniforms.setVec3Uniform(this, "uColor", colors[0], colors[1], colors[2]);
    }
}
