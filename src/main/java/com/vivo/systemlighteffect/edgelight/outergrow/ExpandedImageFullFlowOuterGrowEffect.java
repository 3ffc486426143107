/*
 * Extends the full-flow outer glow with a second mesh. The inherited gradient mesh is sampled with
 * 10 px corners out to endSize, and a new FlowFullEffect mesh is sampled with square corners from
 * startSize. Before drawing, the gradient layer clips out a square outline, so the gradient
 * appears only outside that outline. Sizes 52 and 162 are set before the layers are built, and
 * alpha and state changes are copied to the second shader.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.PathData;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import effect.shader.FlowFullEffect;

public class ExpandedImageFullFlowOuterGrowEffect extends FullFlowOuterGrowEffect {

    private final Path clipPath = new Path();

    private FlowFullEffect expandShader;
    private CanvasRender.MeshNode expandLayer;

    public ExpandedImageFullFlowOuterGrowEffect(Context context) {
        super(context);
        setBlurX(2);
    }

    private void clipOutside(Canvas canvas) {
        // Builds the outline with a zero corner radius, matching the square corners used when
        // expandLayer was sampled.
        setCornerRadius(0f);
        canvas.clipOutPath(buildOutlinePath(clipPath, 0f));
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
        super.onStateChanged(active, hasVideo, frameHeight);
        // Runs after super, so alphaBase is already 80 or 100; progress 1 with alphaBase 80 gives
        // 80/255 ≈ 0.31.
        expandShader.setAlpha(progress * alphaBase / 255f);
    }

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        // The parent constructor calls this before initLayers, so these sizes are in place for the
        // first onDrawn.
        setEndSize(162f);
        setStartSize(52f);
    }

    @Override
    protected void initLayers() {
        super.initLayers();
        gradientLayer.setPreDrawListener(this::clipOutside);
        expandShader = new FlowFullEffect(context);
        Paint paint = new Paint();
        paint.setShader(expandShader);
        expandLayer = new CanvasRender.MeshNode(paint);
        // Calls applyAlpha again now that expandShader exists, because the call inside
        // super.initLayers skipped it while expandShader was still null.
        applyAlpha(progress);
        addNode(expandLayer);
    }

    @Override
    protected void applyAlpha(float alpha) {
        super.applyAlpha(alpha);
        if (expandShader != null) {
            expandShader.setAlpha(alpha * alphaBase / 255f);
        }
    }

    @Override
    public void onDrawn() {
        // The corner radius is set before each sampleEdge call: 10 for the gradient ring and 0 for
        // the inner rect, which leaves it at 0 afterwards.
        setCornerRadius(10f);
        PathData path = sampleEdge(0f, endSize, true);
        if (path.getVertices() != null) {
            gradientLayer.setVertices(path.getVertices());
            gradientLayer.setTexCoords(path.getTexCoords());
            gradientLayer.setIndices(path.getIndices());
        }

        setCornerRadius(0f);
        PathData rect = sampleEdge(startSize, 0f, true);
        if (rect.getVertices() != null) {
            expandLayer.setVertices(rect.getVertices());
            expandLayer.setTexCoords(rect.getTexCoords());
            expandLayer.setIndices(rect.getIndices());
        }
        updateGeometry();
    }
}
