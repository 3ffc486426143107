package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import effect.shader.FlowTrial2Shader;
import lighteffect.animation.AnimationItem;

/**
 * Outer glow with a trail that runs around the edge: the mask of the full-flow glow is drawn with
 * the trail shader, whose position moves along the outline (0..1 of the perimeter) while the glow
 * is held (group 2000), one lap every {@link #LAP_DURATION} ms. Enter, exit and diffusion are
 * those of {@link FullFlowOuterGrowEffect}.
 */
public class TrailFlowOuterGrowEffect extends FullFlowOuterGrowEffect {

    /** Milliseconds for the trail to go once round the outline. */
    private static final float LAP_DURATION = 3000f;
    /** Trail length as a fraction of the perimeter. */
    private static final float TRAIL_LENGTH = 0.35f;
    /** Ease-in-out control points (x1, y1, x2, y2) of the trail's fall-off along and across it. */
    private static final float[] CONTROL_POINTS = {0.33f, 0f, 0.67f, 1f};

    private FlowTrial2Shader trailShader;
    private float trailPos;

    public TrailFlowOuterGrowEffect(Context context) {
        super(context);
        registerGroupCallback(2000, new AnimationItem(0, Integer.MAX_VALUE, this::stepTrail));
    }

    @Override
    protected void initLayers() {
        trailShader = new FlowTrial2Shader(context);
        trailShader.setLength(TRAIL_LENGTH);
        trailShader.setPos(0f);
        trailShader.setVerCP(CONTROL_POINTS);
        trailShader.setHorCP(CONTROL_POINTS);
        trailShader.setVerIndentCP(CONTROL_POINTS);
        Paint paint = new Paint();
        paint.setShader(trailShader);
        gradientLayer = new CanvasRender.MeshNode(paint);
        applyAlpha(progress);
        addNode(gradientLayer);
    }

    private void stepTrail(float fraction, int frameTime) {
        trailPos = (trailPos + frameTime / LAP_DURATION) % 1f;
        trailShader.setPos(trailPos);
    }

    @Override
    protected void applyAlpha(float alpha) {
        if (trailShader != null) {
            trailShader.setAlpha(alpha * alphaBase / 255f);
        }
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
        super.onStateChanged(active, hasVideo, frameHeight);
        applyAlpha(progress);
    }
}
