/*
 * Passes a named int uniform straight to the given BlurShader.
 */
package com.vivo.fastrenderengine.canvasrender;

/**
 * 设置整数 uniform
 */
public final class IntUniform {
    public static void setInt(BlurShader shader, String name, int value) {
        shader.setIntUniform(name, value);
    }
}
