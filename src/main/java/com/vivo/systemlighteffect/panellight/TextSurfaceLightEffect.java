/*
 * Renders the base glow effect masked to existing canvas pixels, with a faint overlay rect drawn
 * over it. It tunes the color shader from text bounds reported through EffectListener. The
 * constructor sets glow strength 4 and passes 1.5 as shader brightness and saturation,
 * onTextBoundsChanged recomputes shader intensity and offset, and setEffectEnv only swaps the
 * overlay's color and blend mode.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import listener.EffectListener;
import util.Logger;

public class TextSurfaceLightEffect extends BaseSurfaceLightEffect implements EffectListener {
    private final static String TAG = "TextSurfaceLightEffect";
    private float scaleRatio = 1f;
    private float textWidth;
    private float glowRadius = 4f;
    private final Paint blendPaint = new Paint();

    private boolean nightMode = false;
    private final Paint overlayPaint = new Paint();

    public TextSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        initEffect();
        overlayPaint.setStyle(Paint.Style.FILL);
        updateOverlayPaint(false);
        setStrength(glowRadius);
        initAlphaAnimations();
        blendPaint.setBlendMode(BlendMode.SRC_IN);
        // Registers itself so onTextBoundsChanged receives text bounds.
        addListener(this);
        setHorizontalSoftness(1.5f);
        setVerticalSoftness(1.5f);
    }

    private void setHorizontalSoftness(float softness) {
        if (colorShader != null) {
            colorShader.setBrightness(softness);
        }
    }

    private void setVerticalSoftness(float softness) {
        if (colorShader != null) {
            colorShader.setSaturation(softness);
        }
    }

    /**
     * Intensity is screen width over scaled text width: 1080 / (270 * 1) = 4. The offset is
     * -blurRadius on both axes, plus half the extra width on x when scaleRatio exceeds 1. A width
     * of 0 gives an infinite float intensity, not an exception.
     */
    private void updateTextScale(float textWidth, float scaleRatio) {
        Logger.debug(TAG, "[setScaleRatio] width:" + textWidth  + ", scaleRatio:" + scaleRatio);
        if (colorShader != null) {
            float scale = getScreenWidth() / (textWidth * scaleRatio);
            colorShader.setIntensity(scale);
            float dx = -blurRadius + (scaleRatio - 1) * textWidth / 2;
            float dy = -blurRadius;
            colorShader.setGlobalPos(dx, dy);
        }
    }

    private void updateOverlayPaint(boolean isNightMode) {
        // Night uses gray at alpha 0x33 (about 20%) with OVERLAY; day uses white at alpha 0x0F
        // (about 6%) with DARKEN. The blend mode is cleared before each new one is set.
        if (isNightMode) {
            overlayPaint.setBlendMode(null);
            overlayPaint.setColor(0x339D9D9D);  // 添加半透明灰色滤镜
            overlayPaint.setBlendMode(BlendMode.OVERLAY);  // 使用叠加混合模式
        } else {
            // 添加穿透效果
            overlayPaint.setColor(0x0FFFFFFF);  // 添加高透明度的白色
            overlayPaint.setBlendMode(null);
            overlayPaint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        nightMode = isNightMode;
        Logger.info(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr +
                ", requestScene:" + requestScene);
        updateOverlayPaint(isNightMode);
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onTextBoundsChanged(float left, float top, float width, float height) {
        // 记录文字区域尺寸
        textWidth = width;
        updateTextScale(width, scaleRatio);
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public void drawIfDirty(Canvas canvas) {
        // SRC_IN on the layer paint keeps the effect and the overlay only where the canvas already
        // has pixels; the overlay is drawn after the effect, so it tints the effect inside the
        // layer.
        canvas.saveLayer(0, 0, getContentWidth(), getContentHeight(), blendPaint);
        // 先绘制效果
        super.drawIfDirty(canvas);
        canvas.drawRect(0, 0, getContentWidth(), getContentHeight(), overlayPaint);
        canvas.restore();
    }
}
