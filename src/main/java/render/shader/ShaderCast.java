/*
 * Casts an object to RuntimeShader; a non-null object of any other type throws ClassCastException.
 */
package render.shader;

import android.graphics.RuntimeShader;

/**
 * 将任意对象转换成 [[RuntimeShader]]
 */
public final class ShaderCast {

    public static RuntimeShader asRuntimeShader(Object object) {
        return (RuntimeShader) object;
    }
}
