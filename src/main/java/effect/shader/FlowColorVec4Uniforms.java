package effect.shader;

/**
 * Forwards a four-component float uniform to a FlowTrialColorShader, in argument order.
 */
public final class FlowColorVec4Uniforms {
    public static void setUniform(
            FlowTrialColorShader shader, String uniformName, float value0,
            float value1, float value2, float value3) {
        shader.setFloatUniform(uniformName, value0, value1, value2, value3);
    }
}
