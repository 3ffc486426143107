/*
 * Masks the inherited light effect with a bubble gradient: a rounded-rect node painted through
 * DST_IN is drawn inside a layer the size of that node, so the gradient's alpha cuts what the base
 * effect drew. setEffectEnv picks colour mode, brightness, saturation and HDR by night mode, and
 * picks the fade-end alpha by scene. onBoundsChanged sizes the node and shader and pushes the fade
 * values, so a new fade end reaches the shader only on the next bounds change.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import effect.shader.BubbleGradientShader;
import util.Logger;

public class BubbleSurfaceLightEffect extends BaseSurfaceLightEffect {

    private BubbleGradientShader bubbleShader;
    private android.graphics.Paint paint4;
    private CanvasRender.RoundRectNode renderNode;
    private float bubbleWidth;
    private float bubbleHeight;
    /**
     * Fade start goes with the height to setArea1Bottom; fade end is the alpha at the end of the
     * gradient and is reset by setEffectEnv.
     */
    private float bubbleFadeStart = 0.6f;
    private float bubbleFadeEnd = 0.24f;

    public BubbleSurfaceLightEffect(android.content.Context context) {
        super(context, 201, 1.0f);
        initEffect();
        initAlphaAnimations();
        initBubble(context);
    }

    private void initBubble(android.content.Context context) {
        paint4 = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint4.setStyle(android.graphics.Paint.Style.FILL);
        // DST_IN keeps the destination scaled by this paint's alpha, which turns the gradient into
        // a mask.
        paint4.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        bubbleShader = new BubbleGradientShader(context);
        paint4.setShader(bubbleShader);
        renderNode = new CanvasRender.RoundRectNode(paint4);
        addNode(renderNode);
    }

    private void setPrimaryScale(float bright) {
        if (colorShader != null) {
            colorShader.setBrightness(bright);
        }
    }

    private void setSecondaryScale(float saturation) {
        if (colorShader != null) {
            colorShader.setSaturation(saturation);
        }
    }

    private void applyEffectState(boolean isNightMode) {
        if (isNightMode) {
            setColorMode(202);
            setPrimaryScale(1.6f);
            setSecondaryScale(1.6f);
            setHdr(1.0f);
        } else {
            setColorMode(201);
            setPrimaryScale(1.44f);
            setSecondaryScale(1.64f);
            setHdr(1.52f);
        }
    }


    @Override
    public void setEffectEnv(boolean isNightMode, boolean enHdr, int scene) {
        Logger.d("BubbleSurfaceLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enHdr + ", requestScene:" + scene);
        applyEffectState(isNightMode);
        // 根据场景调整透明度
        if (scene == 1000) {
            if (isNightMode) {
                bubbleFadeEnd = 0.20f;
            } else {
                bubbleFadeEnd = 0.14f;
            }
        } else {
            bubbleFadeEnd = 0.24f;
        }
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        if (renderNode != null) {
            // The layer limits the DST_IN masking to this effect's own drawing; restore runs only
            // when a layer was saved, which keeps the canvas save count balanced.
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
        bubbleWidth = w - insetLeft - insetRight;
        bubbleHeight = h - insetTop - insetBottom;

        if (renderNode != null) {
            renderNode.setSize(bubbleWidth, bubbleHeight);
            renderNode.setCornerRadius(0.0f, 0.0f);
        }

        if (bubbleShader != null) {
            bubbleShader.setSize(bubbleWidth, bubbleHeight);
            bubbleShader.setArea1Bottom(bubbleHeight, bubbleFadeStart);// 设置不透明区域边界
            bubbleShader.setAreaBottomAlphas(0f, bubbleFadeEnd);// 渐变区域开始到结束的透明值
        }
    }
}
