/*
 * Runtime shader from inline source; setAlpha sets its only uniform, uAlpha, through
 * AlphaShaderUniforms.
 */
package effect.shader;

import android.graphics.RuntimeShader;

public class AlphaShader extends RuntimeShader {
    public AlphaShader() {
        // Every channel gets fragCoord.y cubed × 0.25 × uAlpha, so y = 2 with uAlpha = 0.5 yields
        // 1 in all four channels.
        super("uniform float uAlpha;\n"
                + "half4 main(float2 fragCoord) {\n"
                + "    return half4(1.) * pow(fragCoord.y, 3.) * 0.25 * uAlpha;\n"
                + "}\n");
    }

    /** 设置透明度 */
    public void setAlpha(float alpha) {
        AlphaShaderUniforms.setUniform(this, "uAlpha", alpha);
    }
}
