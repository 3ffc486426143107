/*
 * Masks the inherited light effect with a gradient board shader: a rounded-rect node painted
 * through DST_IN is drawn inside a layer the size of that node during drawNodes. onBoundsChanged
 * sizes the node and shader to the bounds less the insets. It then uses hdrEnabled to pick the
 * gradient type and the alpha and area values that shape the mask.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import effect.shader.GradientBoardMaskEffect;
import util.Logger;

public class GlobalSurfaceMaskLightEffect extends BaseSurfaceLightEffect {

    private GradientBoardMaskEffect maskShader;
    private android.graphics.Paint paint5;
    private CanvasRender.RoundRectNode renderNode;
    private float maskWidth;
    private float maskHeight;
    /**
     * Gradient type codes passed to setGradientType.
     */
    private final int modeNormal = 0;
    private final int modeHdr = 1;
    private boolean hdrEnabled = false;
    private final float gradientStart = 0.0f;
    private final float gradientMid = 0.4f;
    private final float hdrGradientMid = 0.18f;
    private final float hdrGradientEnd = 0.45f;
    /**
     * In the normal branch the area bottoms are 0.32 and 1 - 0.32 = 0.68, passed with the mask
     * height; the HDR branch uses 0.18 and 0.45 instead.
     */
    private final float gradientEnd = 0.32f;

    public GlobalSurfaceMaskLightEffect(android.content.Context context) {
        super(context, 101, 1.0f);
        initEffect();
        setStrength(50f);
        initAlphaAnimations();
        initMask(context);
    }

    private void initMask(android.content.Context context) {
        paint5 = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint5.setStyle(android.graphics.Paint.Style.FILL);
        paint5.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        maskShader = new GradientBoardMaskEffect(context);
        paint5.setShader(maskShader);
        renderNode = new CanvasRender.RoundRectNode(paint5);
        addNode(renderNode);
    }

    @Override
    protected void drawNodes(android.graphics.Canvas canvas) {
        if (renderNode != null) {
            canvas.saveLayer(0, 0, renderNode.getWidth(), renderNode.getHeight(), null);
        }
        super.drawNodes(canvas);
        if (renderNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        super.onBoundsChanged(w, h, oldw, oldh);
        Logger.i("GlobalSurfaceMaskLightEffect", "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh + ", Padding: [" + insetLeft + ", " + insetTop + ", " + insetRight + ", " + insetBottom + "]");
        // For example, w 1080 with insets of 24 on the left and right gives a mask width of 1032;
        // corners stay square.
        maskWidth = w - insetLeft - insetRight;
        maskHeight = h - insetTop - insetBottom;

        if (renderNode != null) {
            renderNode.setSize(maskWidth, maskHeight);
            renderNode.setCornerRadius(0.0f, 0.0f);
        }

        if (maskShader != null) {
            maskShader.setSize(maskWidth, maskHeight);

            // The HDR branch passes three alphas (0, 0.4, 0.4), where the normal branch passes two
            // (0 and 0.4).
            if (hdrEnabled) {
                maskShader.setGradientType(modeHdr);
                maskShader.setArea123BottomAlpha(0f, gradientMid, gradientMid);// 渐变区域开始到结束的透明值
                maskShader.setAreaBottoms(
                        maskHeight,
                        hdrGradientMid,
                        hdrGradientEnd);
            } else {
                maskShader.setGradientType(modeNormal);
                maskShader.setArea12BottomAlpha(gradientStart, gradientMid);// 渐变区域开始到结束的透明值
                maskShader.setAreaBottoms(
                        maskHeight,
                        gradientEnd,
                        1 - gradientEnd);
            }
        }
    }
}
