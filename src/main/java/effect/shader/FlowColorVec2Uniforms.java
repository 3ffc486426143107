package effect.shader;

/**
 * Forwards a two-component float uniform to a FlowTrialColorShader, in argument order.
 */
public final class FlowColorVec2Uniforms {
    public static void setUniform(
            FlowTrialColorShader shader, String uniformName, float value0,
            float value1) {
        shader.setFloatUniform(uniformName, value0, value1);
    }
}
