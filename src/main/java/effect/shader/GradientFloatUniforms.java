package effect.shader;

/**
 * Forwards a single float uniform to a BubbleGradientShader without changing the value.
 */
public final class GradientFloatUniforms {
    public static void setUniform(
            BubbleGradientShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
