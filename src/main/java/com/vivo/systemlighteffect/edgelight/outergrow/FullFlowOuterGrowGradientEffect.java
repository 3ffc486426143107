package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import effect.shader.AlphaShader;

/**
 * Full-flow outer glow whose mask is a gradient across the glow band (the alpha shader: it rises
 * with the cube of the band coordinate), instead of the flat full-flow mask. Enter, exit and
 * diffusion are those of {@link FullFlowOuterGrowEffect}.
 */
public class FullFlowOuterGrowGradientEffect extends FullFlowOuterGrowEffect {

    private AlphaShader alphaShader;

    public FullFlowOuterGrowGradientEffect(Context context) {
        super(context);
    }

    @Override
    protected void initLayers() {
        alphaShader = new AlphaShader();
        Paint paint = new Paint();
        paint.setShader(alphaShader);
        gradientLayer = new CanvasRender.MeshNode(paint);
        applyAlpha(progress);
        addNode(gradientLayer);
    }

    @Override
    protected void applyAlpha(float alpha) {
        if (alphaShader != null) {
            alphaShader.setAlpha(alpha * alphaBase / 255f);
        }
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
        super.onStateChanged(active, hasVideo, frameHeight);
        applyAlpha(progress);
    }
}
