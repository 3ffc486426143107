/*
 * Reports whether an object is a RuntimeShader; null gives false, as instanceof does.
 */
package render.shader;

import android.graphics.RuntimeShader;

/**
 * 检查对象是否为 [[RuntimeShader]] 实例
 */
public final class ShaderInstanceCheck {

    public static boolean isRuntimeShader(Object object) {
        return object instanceof RuntimeShader;
    }
}
