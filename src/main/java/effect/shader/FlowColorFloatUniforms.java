package effect.shader;

/**
 * Forwards a single float uniform to a FlowTrialColorShader without changing the value.
 */
public final class FlowColorFloatUniforms {
    public static void setUniform(
            FlowTrialColorShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
