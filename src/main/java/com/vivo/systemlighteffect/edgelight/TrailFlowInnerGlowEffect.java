/*
 * Draws an inner-edge trail as a mesh sampled along the edge and shaded by FlowTrialColorShader,
 * whose alpha and scroll position are moved forward by animation steps. Group 1001 raises the
 * alpha to maxIntensity, group 2001 scrolls the trail indefinitely, and group 2002 fades it out
 * while it keeps scrolling. onStateChanged chooses the color, the tint and the alpha ceiling from
 * active and hasVideo, and draw skips everything while intensity is zero.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.PathData;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;

import lighteffect.animation.AnimationItem;
import app.effect.ColorUtils2;
import effect.shader.FlowTrialColorShader;
import util.PaintUtil;

/**
 * Trail 流动内发光
 */
public class TrailFlowInnerGlowEffect extends BaseInnerLightEffect {

    /**
     * Uses the same units as pathLength; the shader receives the ratio of the two.
     */
    private float trailLength = 1200f;
    private float pathLength = 2000f;
    /**
     * Position units per second, so each 1000 ms of animation time moves dashOffset by 0.2.
     */
    private float speedFactor = 0.2f;
    private float blurSize = 36f;
    private FlowTrialColorShader trailShader = null;
    private CanvasRender.MeshNode trailLayer = null;
    /**
     * Current shader alpha: stepEnter raises it, stepDash lowers it, and draw does nothing at 0.
     */
    private float intensity = 0f;
    private float maxIntensity = 0.6f;
    private float brightScale = 1f;
    private float colorScale = 1f;
    private float dashOffset = 0f;
    private final float[] colors = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private final float[] colorStops = new float[]{1.0f, 0.0f, 1.0f, 0.0f};
    private final float[] stopAlphas = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    public TrailFlowInnerGlowEffect(Context context) {
        super(context);
        initShader();

        // Each draw-listener callback samples the edge again and rebuilds the mesh.
        setDrawListener(this::updateTrailSize);
        // 进入动画
        registerGroupCallback(1001, new AnimationItem(0, 500, this::stepEnter));
        // 流动动画
        registerGroupCallback(2001, new AnimationItem(0, Integer.MAX_VALUE, this::stepFlow));
        // 收尾动画
        registerGroupCallback(2002, new AnimationItem(0, 500, this::stepDash));
    }

    private void stepDash(float fraction, int animationTime) {
        // Drops by animationTime/500 per step and is clamped at 0, so 0.6 reaches 0 after 300 ms
        // of steps.
        intensity = Math.max(0f, intensity - animationTime / 500f);
        trailShader.setAlpha(intensity);
        // Scrolling continues during the fade, so the trail keeps moving while it disappears.
        dashOffset += animationTime / 1000f * speedFactor;
        trailShader.setPosition(dashOffset);
    }

    private void applyColorTint(float blackTone) {
        PaintUtil.tintShader(trailShader, true, blackTone);
        // The same tint goes to both the shader and the layer's paint, so the two stay matched.
        PaintUtil.tintPaint(trailLayer.getPaint(), true, blackTone);
    }

    private void initShader() {
        trailShader = new FlowTrialColorShader(context);
        trailShader.setAlpha(intensity);
        trailShader.setPosition(dashOffset);
        trailShader.setColor(Color.WHITE);
        trailShader.setVerticalIndentControlPoints(colors);
        trailShader.setVerticalControlPoints(colorStops);
        trailShader.setHorizontalControlPoints(stopAlphas);

        Paint paint = new Paint();
        paint.setShader(trailShader);
        trailLayer = new CanvasRender.MeshNode(paint);
        addNode(trailLayer);
        // Starts with the 1.4 tint that the hasVideo branch of onStateChanged also uses.
        applyColorTint(1.4f);
    }

    private void updateTrailSize() {
        PathData pathData = sampleEdge(blurSize, 1f, true);
        pathLength = pathData.getLength();
        // Vertices are replaced only when sampling produced them; otherwise the previous mesh is
        // kept.
        if (pathData.getVertices() != null) {
            trailLayer.setVertices(pathData.getVertices());
            trailLayer.setTexCoords(pathData.getTexCoords());
            trailLayer.setIndices(pathData.getIndices());
        }
        // The guard avoids dividing by zero. For example, 1200 over a 4800 path gives a shader
        // length of 0.25.
        if (pathLength > 0f) {
            trailShader.setLength(trailLength / pathLength);
        }
    }

    private void stepEnter(float fraction, int animationTime) {
        // Rises by animationTime/500 per step, capped at maxIntensity, so a ceiling of 0.6 is
        // reached after 300 ms.
        intensity = Math.min(maxIntensity, intensity + animationTime / 500f);
        trailShader.setAlpha(intensity);
    }

    private void stepFlow(float fraction, int animationTime) {
        // A 16 ms step at speedFactor 0.2 adds 0.0032 to the offset.
        dashOffset += animationTime / 1000f * speedFactor;
        trailShader.setPosition(dashOffset);
    }

    @Override
    public void onStateChanged(boolean active, boolean hasVideo, int frameHeight) {
        if (active) {
            // 透明度 39%
            maxIntensity = 0.39f;
            colorScale = 0.7f;
            brightScale = 1.0f;
            int color = ColorUtils2.adjustVibrancy(0xff_ff_ff_ff, colorScale, brightScale);
            trailShader.setColor(color);
            applyColorTint(1.0f);
        } else if (hasVideo) {
            // 透明度 60%
            maxIntensity = 0.6f;
            colorScale = 1.0f;
            brightScale = 1.0f;
            trailShader.setColor(Color.WHITE);
            applyColorTint(1.4f);
        } else {
            // 透明度 60%
            maxIntensity = 0.6f;
            colorScale = 2.0f;
            brightScale = 1.5f;
            int color = ColorUtils2.adjustVibrancy(0xff_ff_ff_ff, colorScale, brightScale);
            trailShader.setColor(color);
            applyColorTint(1.0f);
        }
        // Only a trail that is already showing jumps to the new ceiling; one at 0 waits for
        // stepEnter.
        if (intensity > 0) {
            intensity = maxIntensity;
            trailShader.setAlpha(intensity);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the effect is invisible or fully faded out.
        if (!isVisible() || intensity <= 0f) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public void startAnimation(int animationId) {
        // Other ids are ignored, including 1001, which only starts alongside 2001.
        switch (animationId) {
            case 2001:
                // 流动动画
                stopInGroup(2002);
                playInGroup(2001);
                // The fade-in group plays together with the flow group.
                playTogether(1001);
                break;
            case 2002:
                // 收尾动画
                stopInGroup(2001);
                stopInGroup(1001);
                playInGroup(2002);
                break;
        }
    }
}
