/*
 * Passes one float to the flow shadow shader's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class ShadowFloatUniform {
    public static void setFloat(FlowShadowShader flowShadowShader, String key, float v) {
        flowShadowShader.setFloatUniform(key, v);
    }
}
