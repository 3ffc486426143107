package com.vivo.systemlighteffect.meshgradient.v2;

/**
 * Sets a float2 uniform value on this RuntimeShader for a given uniform name
 */
public final class ShaderUniform2Kt {
    /**
     * Forwards two floats to the named uniform of the border (flow) shader.
     */
    public static void setShaderFloat2Uniform(FlowEffectShader $this$setFloatUniform, String uniformName, float value1, float value2) {
        $this$setFloatUniform.setFloatUniform(uniformName, value1, value2);
    }
}
