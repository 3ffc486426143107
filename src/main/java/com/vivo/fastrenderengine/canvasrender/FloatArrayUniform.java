/*
 * Passes a named float-array uniform straight to the given BlurShader.
 */
package com.vivo.fastrenderengine.canvasrender;

/**
 * 设置浮点数组 uniform
 */
public final class FloatArrayUniform {
    public static void setFloatArray(BlurShader shader, String name, float[] value) {
        shader.setFloatUniform(name, value);
    }
}
