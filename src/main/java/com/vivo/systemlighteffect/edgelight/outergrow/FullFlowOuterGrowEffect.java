/*
 * Drives an outer glow mesh sampled around the edge between startSize and endSize and shaded by
 * FlowFullEffect. The shader alpha is progress (0 to 1) times alphaBase/255. 1001 raises progress
 * over 350 ms while 2000 keeps refreshing, and 1002 lowers it over 1000 ms and then stops the
 * effect. 1003 jumps to full alpha and starts a diffusion exit whose end clears exitPending. The
 * holding flag, set by 1002, decides whether the diffusion blur starts from progress. Subclasses
 * hook in through onBeforeInit and initLayers, which the constructor calls before initEffect.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.canvasrender.PathData;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import lighteffect.animation.AnimationItem;
import effect.shader.FlowFullEffect;
import util.Logger;

public class FullFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect implements BaseLightEffect.DrawListener {

    /**
     * True from the start of a 1003 exit until its diffusion ends or the 1002 exit finishes; 1001
     * also clears it.
     */
    private boolean exitPending;
    /**
     * Set when 1002 starts and cleared by 1001 and when the 1002 exit finishes.
     */
    private boolean holding;
    protected float startSize = 2f;
    protected float endSize = 50f;
    private FlowFullEffect gradientShader = null;
    protected CanvasRender.MeshNode gradientLayer = null;
    /**
     * Alpha ceiling on a 0–255 scale: 100 normally and 80 while active.
     */
    protected float alphaBase = 100f;
    protected float progress = 0f;

    public FullFlowOuterGrowEffect(Context context) {
        super(context, 301, 1f, 200f);
        // Runs before the layers are built so subclasses can set sizes. Subclass field
        // initializers have not run yet at this point.
        onBeforeInit();
        initLayers();
        initEffect();
        setDrawListener(this);
        registerGroupCallback(1001, new AnimationItem(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f), this::stepEnter));
        // The exit group gets a finish callback that stops the whole effect.
        registerGroupCallback(1002, new AnimationItem(0, 1000, this::stepExit, this::finishExit));
        registerGroupCallback(2000, new AnimationItem(0, Integer.MAX_VALUE, this::stepHold));
        registerExitAnimation();
    }

    private void registerExitAnimation() {
        registerGroupCallback(1003, new AnimationItem(0, Integer.MAX_VALUE, this::refreshOnExit));
        createDiffusionNode(this::resetExitFlag);
    }

    private void refreshOnExit(float fraction, int animationTime) {
        refreshShader();
    }

    private void resetExitFlag() {
        exitPending = false;
    }

    private void stepEnter(float fraction, int animationTime) {
        // Grows with elapsed time rather than fraction, so 350 ms of steps take progress from 0 to
        // 1; a 35 ms step adds 0.1.
        progress = Math.min(1f, progress + animationTime / 350f);
        applyAlpha(progress);
        refreshShader();
    }

    private void stepExit(float fraction, int animationTime) {
        // Falls by animationTime/1000 per step, so full progress reaches 0 after 1000 ms.
        progress = Math.max(0f, progress - animationTime / 1000f);
        applyAlpha(progress);
        refreshShader();
    }

    private void finishExit() {
        holding = false;
        stop();
        exitPending = false;
    }

    private void stepHold(float fraction, int animationTime) {
        refreshShader();
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
        // With progress 0.5 while active, the alpha is 0.5 × 80 / 255 ≈ 0.157.
        alphaBase = active ? 80f : 100f;
        // Null until initLayers has run.
        if (gradientShader != null) {
            gradientShader.setAlpha(progress * alphaBase / 255f);
        }
    }

    protected void onBeforeInit() {
    }

    protected void initLayers() {
        gradientShader = new FlowFullEffect(context);
        Paint paint = new Paint();
        paint.setShader(gradientShader);
        gradientLayer = new CanvasRender.MeshNode(paint);
        applyAlpha(progress);
        addNode(gradientLayer);
    }

    protected void applyAlpha(float alpha) {
        // Alpha 1 with alphaBase 100 gives 100/255 ≈ 0.39.
        gradientShader.setAlpha(alpha * alphaBase / 255f);
    }

    public void setEndSize(float endSize) {
        this.endSize = endSize;
    }

    public void setStartSize(float startSize) {
        this.startSize = startSize;
    }

    @Override
    public void onDrawn() {
        PathData view = sampleEdge(startSize, endSize, true);
        // Vertices are replaced only when sampling returned them; otherwise the previous mesh is
        // kept.
        if (view.getVertices() != null) {
            gradientLayer.setVertices(view.getVertices());
            gradientLayer.setTexCoords(view.getTexCoords());
            gradientLayer.setIndices(view.getIndices());
        }
        updateGeometry();
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer is widened by endSize on every side so the glow drawn outside the bounds
        // survives; endSize 50 adds 100 px to both width and height.
        canvas.saveLayer(getLeft() - endSize, getTop() - endSize,
                getRight() + endSize, getBottom() + endSize,
                null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void startAnimation(int animationId) {
        Logger.log("FullFlowOuterGrowEffect", "[startAnimation] animationId: " + animationId);
        switch (animationId) {
            case 1001:
                // Clears both flags, fades in, and keeps the hold refresh running alongside.
                exitPending = false;
                holding = false;
                playInGroup(1001);
                playTogether(2000);
                break;
            case 1002:
                holding = true;
                playTogether(1002);
                break;
            case 1003:
                // A repeated 1003 is ignored while an earlier exit is still pending.
                if (exitPending) {
                    break;
                }
                if (diffusionNode != null) {
                    diffusionNode.setScale(0f);
                    diffusionNode.setAlpha(0f);
                    // After a 1002 exit has started, the blur begins from the current progress;
                    // otherwise it begins from 0.
                    if (holding) {
                        diffusionNode.setBlur(progress);
                    } else {
                        diffusionNode.setBlur(0f);
                    }
                }
                exitPending = true;
                // progress is forced to 1 only after the blur has read the earlier value.
                progress = 1f;
                applyAlpha(progress);
                playInGroup(1003);
                break;
        }
    }
}
