/*
 * Runtime shader whose source is read from a raw resource at construction; setFeather writes its
 * feather uniform through CircleFloatUniforms.
 */
package effect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class CircleGradientShader extends RuntimeShader {

    public CircleGradientShader(Context context) {
        super(ShaderResourceLoader.readRaw(context, R.raw.circle_gradient));
    }

    /** 设置羽化效果 */
    public void setFeather(float feather) {
        CircleFloatUniforms.setUniform(this, "feather", feather);
    }
}
