/*
 * Builds the full flow shader from its raw resource. Its only setter passes an alpha to the uAlpha
 * uniform.
 */
package effect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;

public class FlowFullEffect extends shader.RawResourceShader {
    public FlowFullEffect(Context context) {
        super(context, R.raw.flow_full);
    }

    public void setAlpha(float alpha) {
        FlowFullFloatUniform.setFloat(this, "uAlpha", alpha);
    }
}
