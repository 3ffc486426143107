package effect.shader;

/**
 * Forwards a single float uniform to a BubbleGradientView without changing the value.
 */
public final class GradientFloatUniforms {
    public static void setUniform(
            BubbleGradientView shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
