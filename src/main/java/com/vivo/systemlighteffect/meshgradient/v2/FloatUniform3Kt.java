package com.vivo.systemlighteffect.meshgradient.v2;

/**
 * Sets a float3 uniform value on this RuntimeShader for a given uniform name
 */
public final class FloatUniform3Kt {
    /**
     * Forwards three floats to the named uniform of the flow shader.
     */
    public static void setFloat3Uniform(FlowEffectShader $this$setFloatUniform, String uniformName, float value1, float value2, float value3) {
        $this$setFloatUniform.setFloatUniform(uniformName, value1, value2, value3);
    }
}
