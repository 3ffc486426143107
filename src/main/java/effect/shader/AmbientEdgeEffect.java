/*
 * Builds a shader from the ambient edge raw resource and gives it one setter per uniform. Each
 * setter passes its value, under a fixed uniform name, to the float or float2 helper, which calls
 * back into this object's setFloatUniform.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class AmbientEdgeEffect extends shader.RawResourceShader {
    public AmbientEdgeEffect(Context context) {
        super(context, R.raw.ambient_edge_high_light);
    }

    public void setRadius(float radius) {
        AmbientEdgeFloatUniform.setFloat(this, "uRadius", radius);
    }

    /**
     * The centre goes out as one two-component uniform, not as two separate floats.
     */
    public void setCenter(float x, float y) {
        AmbientEdgeFloat2Uniform.setFloat2(this, "uCenter", x, y);
    }

    public void setSweepAngle(float sweepAngle) {
        AmbientEdgeFloatUniform.setFloat(this, "uSweepAngle", sweepAngle);
    }

    public void setStartAngle(float startAngle) {
        AmbientEdgeFloatUniform.setFloat(this, "uStartAngle", startAngle);
    }

    public void setStrokeWidth(float strokeWidth) {
        AmbientEdgeFloatUniform.setFloat(this, "uStrokeWidth", strokeWidth);
    }

    public void setOpacity(float opacity) {
        AmbientEdgeFloatUniform.setFloat(this, "uOpacity", opacity);
    }

}
