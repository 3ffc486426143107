/*
 * Forwards three floats to the shader as one named vec3 uniform.
 */
package render.stroke;

public final class Vec3Uniforms {
    public static void setVec3Uniform(SolidInnerStrokeShader shader, String key, float c1, float c2, float c3) {
        shader.setFloatUniform(key, c1, c2, c3);
    }
}
