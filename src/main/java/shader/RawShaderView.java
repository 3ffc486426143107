package shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import util.ShaderResourceLoader;

/**
 * A runtime shader whose AGSL source is a raw resource.
 */
public class RawShaderView extends RuntimeShader {

    public RawShaderView(Context context, int rawId) {
        super(ShaderResourceLoader.load(context, rawId));
    }
}
