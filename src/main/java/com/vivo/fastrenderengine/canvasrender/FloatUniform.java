/*
 * Passes a named float uniform straight to the given BlurShader.
 */
package com.vivo.fastrenderengine.canvasrender;

/**
 * 设置浮点数 uniform
 */
public final class FloatUniform {
    public static void setFloat(BlurShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
