/*
 * Passes four floats to the trail highlight shader's four-component setFloatUniform under the
 * given key.
 */
package effect.shader;

/**
 * 功能：setFloat4相关shader
 */
public final class FlowTrialHighlightFloat4Uniform {
    public static void setFloat4(FlowTrialHighlightShader flowTrialHighlightShader, String key, float v, float v1, float v2, float v3) {
        flowTrialHighlightShader.setFloatUniform(key, v, v1, v2, v3);
    }
}
