/*
 * Clips the inherited light effect to content already on the canvas: the effect is drawn into a
 * layer whose paint blends SRC_IN, so on restore the layer shows only where the destination has
 * alpha. The class is its own listener, and each shape change rescales the colour shader's
 * intensity and position from the shape width.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import listener.LightEffectListener;
import util.Logger;

public class IconSurfaceLightEffect extends BaseSurfaceLightEffect implements LightEffectListener {

    private float shapeWidth;
    private float scaleRatio = 1.0f;
    private final android.graphics.Paint layerPaint;
    private float cornerRadius2 = 4f;

    public IconSurfaceLightEffect(android.content.Context context) {
        super(context, 101, 1.0f);
        layerPaint = new android.graphics.Paint();
        initEffect();
        setStrength(cornerRadius2);
        initAlphaAnimations();
        layerPaint.setBlendMode(android.graphics.BlendMode.SRC_IN);
        addListener(this);
        // Brightness 1.7 and saturation 1.4 are applied after initEffect; the null checks make
        // them no-ops if colorShader is unset.
        applyPrimaryScale(1.7f);
        applySecondaryScale(1.4f);
    }

    private void applyPrimaryScale(float bright) {
        if (colorShader != null) {
            colorShader.setBrightness(bright);
        }
    }

    private void applySecondaryScale(float saturation) {
        if (colorShader != null) {
            colorShader.setSaturation(saturation);
        }
    }

    private void setScaleRatio(float width, float scaleRatio) {
        Logger.i("IconSurfaceLightEffect", "[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        if (colorShader != null) {
            // For example, screen width 1080, width 120 and ratio 1 give intensity 9 and position
            // (-blurRadius, -blurRadius); a width of 0 gives Infinity or NaN, not an exception.
            float intensity = getScreenWidth() / (width * scaleRatio);
            colorShader.setIntensity(intensity);
            colorShader.setGlobalPos(-blurRadius + (width * (scaleRatio - 1)) / 2, -blurRadius);
        }
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float height) {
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
        canvas.saveLayer(0, 0, getContentWidth(), getContentHeight(), layerPaint);
        super.draw(canvas);
        canvas.restore();
    }
}
