package shader;

import android.content.Context;

import effect.shader.ContextShader;

import util.ShaderResourceLoader;

/**
 * A runtime shader whose AGSL source is a raw resource.
 */
public class RawResourceShader extends ContextShader {

    public RawResourceShader(Context context, int rawId) {
        super(ShaderResourceLoader.load(context, rawId));
    }
}
