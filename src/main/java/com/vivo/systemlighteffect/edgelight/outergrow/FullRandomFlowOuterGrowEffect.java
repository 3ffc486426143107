package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import effect.shader.RandomFlowShader;
import lighteffect.animation.AnimationItem;

/**
 * Outer glow crossed by random waves: the mask of the full-flow glow is drawn with the random-flow
 * shader, which starts waves of random length and amplitude along the edge with a cool-down
 * between them. The waves advance while the glow is held (group 2000) and start afresh on every
 * enter. Enter, exit and diffusion are those of {@link FullFlowOuterGrowEffect}.
 */
public class FullRandomFlowOuterGrowEffect extends FullFlowOuterGrowEffect {

    /** Ease-in-out control points (x1, y1, x2, y2) of the highlight and diffusion profiles. */
    private static final float[] CONTROL_POINTS = {0.33f, 0f, 0.67f, 1f};

    private RandomFlowShader randomShader;

    public FullRandomFlowOuterGrowEffect(Context context) {
        super(context);
        registerGroupCallback(2000, new AnimationItem(0, Integer.MAX_VALUE, this::stepWave));
    }

    @Override
    protected void initLayers() {
        randomShader = new RandomFlowShader(context);
        randomShader.setFlowWidth(endSize);
        randomShader.setDiffusionEnable(1f);
        randomShader.setDiffusionHeight(endSize);
        randomShader.setHighlightWaveAmplitude(1f);
        randomShader.setHlCP(CONTROL_POINTS);
        randomShader.setDifCP(CONTROL_POINTS);
        Paint paint = new Paint();
        paint.setShader(randomShader);
        gradientLayer = new CanvasRender.MeshNode(paint);
        applyAlpha(progress);
        addNode(gradientLayer);
    }

    private void stepWave(float fraction, int frameTime) {
        randomShader.update(frameTime);
    }

    @Override
    public void startAnimation(int animationId) {
        if (animationId == 1001 && randomShader != null) {
            randomShader.reset();
        }
        super.startAnimation(animationId);
    }

    @Override
    protected void applyAlpha(float alpha) {
        if (randomShader != null) {
            randomShader.setAlpha(alpha * alphaBase / 255f);
        }
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
        super.onStateChanged(active, hasVideo, frameHeight);
        applyAlpha(progress);
    }
}
