/*
 * Layers a tinted rounded-rect node over the inherited light effect, with both drawn inside a
 * layer the size of that node. applyNightTheme sets the colour mode, the strength, and the node
 * paint's colour and blend mode. It runs from initRing with the default day flag and again from
 * setEffectEnv. As its own listener the class rescales the colour shader from each shape width,
 * while onBoundsChanged sizes the node to the bounds less the insets with the inherited corner
 * radius.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import listener.LightEffectListener;
import util.Logger;

public class InnerBubbleSurfaceLightEffect extends BaseSurfaceLightEffect implements LightEffectListener {

    private android.graphics.Paint ringPaint;
    private CanvasRender.RoundRectNode renderNode;
    private float shapeWidth;
    private float shapeHeight;
    /**
     * scaleRatio stays 1 in this class, so setScaleRatio gives intensity = screen width / width
     * and adds no extra horizontal shift.
     */
    private float scaleRatio = 1.0f;
    private float cornerRadius3 = 4f;
    private boolean nightMode = false;

    public InnerBubbleSurfaceLightEffect(android.content.Context context) {
        super(context, 301, 1.0f);
        initEffect();
        initAlphaAnimations();
        setStrength(cornerRadius3);
        initRing(context);
        addListener(this);
    }

    private void initRing(android.content.Context context) {
        ringPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(android.graphics.Paint.Style.FILL);
        // Must run after ringPaint is created, because it writes to that paint; with nightMode
        // still false this applies the day theme.
        applyNightTheme(nightMode);
        renderNode = new CanvasRender.RoundRectNode(ringPaint);
        addNode(renderNode);
    }

    private void setScaleRatio(float width, float scaleRatio) {
        Logger.i("InnerBubbleSurfaceLightEffect", "[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        if (colorShader != null) {
            float intensity = getScreenWidth() / (width * scaleRatio);
            colorShader.setIntensity(intensity);
            colorShader.setGlobalPos(-blurRadius + (width * (scaleRatio - 1)) / 2, -blurRadius);
        }
    }

    private void applyNightTheme(boolean isNightMode) {
        // Night uses mode 302 with OVERLAY and day uses mode 301 with DARKEN; strength is reset to
        // cornerRadius3 in both cases.
        if (isNightMode) {
            setColorMode(302);
            setStrength(cornerRadius3);
            ringPaint.setColor(0x1AFFFFFF);
            ringPaint.setBlendMode(null);
            ringPaint.setBlendMode(android.graphics.BlendMode.OVERLAY);
        } else {
            setColorMode(301);
            setStrength(cornerRadius3);
            ringPaint.setColor(0x1A9D9D9D);
            ringPaint.setBlendMode(null);
            ringPaint.setBlendMode(android.graphics.BlendMode.DARKEN);
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enHdr, int scene) {
        Logger.d("InnerBubbleSurfaceLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enHdr + ", requestScene:" + scene);
        nightMode = isNightMode;
        applyNightTheme(isNightMode);
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float height) {
        Logger.i("InnerBubbleSurfaceLightEffect", "[onShapeChanged] left:" + left + ", top:" + top + ", width:" + width + ", height:" + height);
        // onBoundsChanged also overwrites shapeWidth with the inset width, but only this path
        // feeds it to setScaleRatio.
        shapeWidth = width;
        // 设置缩放比例
        setScaleRatio(shapeWidth, scaleRatio);
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onColorModeChanged(int mode) {

    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        // The layer keeps the blended node compositing against this effect's own drawing; restore
        // runs only when a layer was saved.
        if (renderNode != null) {
            canvas.saveLayer(0, 0, renderNode.getWidth(), renderNode.getHeight(), null);
        }
        super.draw(canvas);
        if (renderNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        super.onBoundsChanged(w, h, oldw, oldh);
        Logger.i("InnerBubbleSurfaceLightEffect", "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        // For example, h 600 with insets of 20 at top and bottom gives a height of 560.
        shapeWidth = w - insetLeft - insetRight;
        shapeHeight = h - insetTop - insetBottom;
        if (renderNode != null) {
            renderNode.setSize(shapeWidth, shapeHeight);
            renderNode.setCornerRadius(cornerRadius, cornerRadius);
        }
    }
}
