/*
 * Passes one float to the full flow effect's setFloatUniform under the given key.
 */
package effect.shader;

/**
 * 功能：setFloat相关shader
 */
public final class FlowFullFloatUniform {
    public static void setFloat(FlowFullEffect flowFullEffect, String key, float v) {
        flowFullEffect.setFloatUniform(key, v);
    }
}
