package com.vivo.systemlighteffect.meshgradient.v2;

/**
 * Set a float uniform value on this RuntimeShader for a given uniform name
 */
public final class FloatUniform1Kt {
    /**
     * Forwards one float to the named uniform of the flow shader.
     */
    public static void setFloat1Uniform(FlowEffectShader $this$setFloatUniform, String uniformName, float value) {
        $this$setFloatUniform.setFloatUniform(uniformName, value);
    }
}
