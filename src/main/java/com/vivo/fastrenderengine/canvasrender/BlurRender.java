/*
 * Setters change the blur only when a value differs and mark effectDirty. recordRenderNode records
 * the content on each call but builds and attaches a new RenderEffect only when something changed,
 * choosing the shader passes or the platform blur in createEffect.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

/**
 * An OffscreenRenderer whose recording is blurred: BlurShader's horizontal and vertical passes,
 * or, with edge fade or distortion set, the platform blur (decal edges fade out). A radius below
 * 1 leaves the recording sharp.
 */
public class BlurRender extends OffscreenRenderer {

    /**
     * One shader reused by every rebuild of the effect.
     */
    private final BlurShader blurShader = new BlurShader();
    private float blurRadius;
    private float width;
    private float height;
    private float edgeFade;
    private float edgeDistortion;
    /**
     * Starts dirty so the first recorded node gets its effect, which is null while the radius is
     * below 1.
     */
    private boolean effectDirty = true;

    public BlurRender(float scale) {
        super(scale);
    }

    public BlurRender(Context context, RuntimeShader shader, float scale) {
        super(context, shader, scale);
    }

    public void setBlurRadius(float radius) {
        // Clamped to 0..99: 150 becomes 99, -3 becomes 0.
        float r = Math.max(0f, Math.min(radius, 99f));
        if (r != blurRadius) {
            blurRadius = r;
            effectDirty = true;
        }
    }

    public void setRadius(float radius) {
        setBlurRadius(radius);
    }

    /** The shader's kernel takes sigma as 0.4 of the radius. */
    public void setBlurSigma(float sigma) {
        // Sigma 4 gives radius 10; a sigma above 39.6 is clamped to radius 99.
        setBlurRadius(sigma / 0.4f);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // The shader passes use the texture size, so a size change rebuilds the effect.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            effectDirty = true;
        }
    }

    public void setEdgeFade(float edgeFade) {
        if (edgeFade != this.edgeFade) {
            this.edgeFade = edgeFade;
            effectDirty = true;
        }
    }

    /** Stretches the horizontal blur against the vertical one by this fraction. */
    public void setEdgeDistortion(float distortion) {
        if (distortion != edgeDistortion) {
            edgeDistortion = distortion;
            effectDirty = true;
        }
    }

    public RenderNode recordRenderNode(DrawCallback callback) {
        RenderNode node = record(callback);
        if (effectDirty) {
            // A null effect removes any earlier blur from the node.
            node.setRenderEffect(createEffect());
            effectDirty = false;
        }
        return node;
    }

    private RenderEffect createEffect() {
        if (blurRadius < 1f) {
            return null;
        }
        if (edgeFade <= 0f && edgeDistortion == 0f) {
            blurShader.setTexSize(width, height);
            blurShader.setBlurRadius(blurRadius);
            blurShader.setAlpha(1f);
            // createChainEffect applies its second argument first, so the effect named horizontal
            // runs before the one from getShader.
            RenderEffect horizontal = RenderEffect.createRuntimeShaderEffect(blurShader.getFallbackShader(), "inputShader");
            return RenderEffect.createChainEffect(
                    RenderEffect.createRuntimeShaderEffect(blurShader.getShader(), "inputShader"), horizontal);
        }
        // Radius 10 and distortion 0.5 give sigma 4, so x sigma 6 and y sigma 4; DECAL makes
        // pixels past the edge transparent, CLAMP repeats the edge pixels.
        float sigma = blurRadius * 0.4f;
        Shader.TileMode mode = edgeFade > 0f ? Shader.TileMode.DECAL : Shader.TileMode.CLAMP;
        return RenderEffect.createBlurEffect(sigma * (1f + edgeDistortion), sigma, mode);
    }
}
