package effect.shader;

/**
 * Forwards a two-component float uniform to a BubbleGradientShader, in argument order.
 */
public final class GradientVec2Uniforms {
    public static void setUniform(
            BubbleGradientShader shader, String uniformName, float value0,
            float value1) {
        shader.setFloatUniform(uniformName, value0, value1);
    }
}
