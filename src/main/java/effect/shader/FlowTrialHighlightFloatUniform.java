/*
 * Passes one float to the trail highlight shader's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class FlowTrialHighlightFloatUniform {
    public static void setFloat(FlowTrialHighlightShader flowTrialHighlightShader, String key, float v) {
        flowTrialHighlightShader.setFloatUniform(key, v);
    }
}
