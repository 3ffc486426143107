/*
 * Static helper sending two floats, in order, as one BubbleAmbientShader vec2 uniform.
 */
package effect.shader;

public final class BubbleVec2Uniforms {
    public static void setUniform(BubbleAmbientShader shader, String uniformName,
            float value0, float value1) {
        shader.setFloatUniform(uniformName, value0, value1);
    }
}
