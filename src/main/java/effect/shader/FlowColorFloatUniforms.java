package effect.shader;

/**
 * Forwards a single float uniform to a FlowTrialColorView without changing the value.
 */
public final class FlowColorFloatUniforms {
    public static void setUniform(
            FlowTrialColorView shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
