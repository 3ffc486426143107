/*
 * Draws a rounded-rect node filled by an arc shader over the effect bounds and registers a scan
 * animation under id 3001. onAnimationEvent starts the scan only while scanRunning is false. Each
 * progress callback sets that flag, grows two offsets, and pushes radii, brightness, time and an
 * HDR ratio to the shader and paint. The end callback clears the flag, stops arc movement, zeroes
 * the offsets and turns HDR off.
 */
package com.vivo.systemlighteffect.panellight;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import lighteffect.animation.AnimationItem;
import effect.shader.ArcTransBoardEffect;
import util.Logger;
import util.PaintUtil;

/**
 * 环形扫光特效
 */
public class ArcScanLightEffect extends BaseSurfaceLightEffect {

    // 扫光
    private ArcTransBoardEffect arcShader;
    private android.graphics.Paint paint3;
    private CanvasRender.RoundRectNode renderNode;

    /**
     * Base values for the shader: arcStartAngle goes to setOuterRadius, arcWidthBase to
     * setInsideRadius, arcRadiusBase minus progress to setBrightness, and arcStrokeWidth to
     * setDisplacementSpeed.
     */
    private float arcStartAngle = 1.2f;
    /**
     * Both offsets grow by a fixed step on every progress callback and are zeroed by
     * setArcMoving(false), so each scan starts again from the base values.
     */
    private float arcAngleOffset = 0.0f;
    private float arcWidthBase = 0.9f;
    private float arcWidthOffset = 0.0f;
    private float[] arcRgb = {1f, 1f, 1f};
    private float arcRadiusBase = 1.4f;
    private float arcStrokeWidth = 2f;

    /**
     * Set on every progress callback and cleared in onEnd; onAnimationEvent drops a new scan
     * request while it is true.
     */
    private boolean scanRunning = false;

    public ArcScanLightEffect(android.content.Context context) {
        super(context);
        initScanLight();
    }

    private void initScanLight() {
        Logger.i("ArcScanSurfaceLightEffect", "[initArcScanLight]");

        paint3 = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint3.setStyle(android.graphics.Paint.Style.FILL);
        arcShader = new ArcTransBoardEffect(context);
        paint3.setShader(arcShader);
        renderNode = new CanvasRender.RoundRectNode(paint3);
        renderNode.setSizeListener((w, h, ow, oh) -> onRenderSizeChanged(w, h, ow, oh));
        renderNode.setUseReflection(false);
        // Registered under the same id 3001 that onAnimationEvent checks and passes to
        // startAnimation.
        registerGroupCallback(3001, new AnimationItem(0, 2000,
                new AnimationItem.ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        scanRunning = true;
                        // 动画刚开始
                        if (progress == 0) {
                            setArcMoving(true);// 开启位移
                        }
                        // The step is per callback, not per unit of progress, so the final radii
                        // depend on how many frames run: after 60 callbacks the outer radius is
                        // 1.2 + 0.6 = 1.8 and the inner is 0.9 + 0.3 = 1.2.
                        arcAngleOffset = arcAngleOffset + 0.01f;
                        arcWidthOffset = arcWidthOffset + 0.005f;
                        arcShader.setOuterRadius(arcStartAngle + arcAngleOffset);
                        arcShader.setInsideRadius(arcWidthBase + arcWidthOffset);
                        // Brightness falls as progress rises: 1.4 at progress 0 and 0.9 at 0.5.
                        arcShader.setBrightness(arcRadiusBase - progress);
                        arcShader.setTime(progress);
                        // The HDR ratio is 6 - 5 * progress: 6 at 0, 3.5 at 0.5 and 1 at progress
                        // 1, which is the same ratio onEnd passes when it switches HDR off.
                        switchHdr(true, 6f - progress * 5);
                    }
                },
                new AnimationItem.EndListener() {
                    @Override
                    public void onEnd() {
                        scanRunning = false;
                        setArcMoving(false);// 关闭位移
                        switchHdr(false, 1f);
                    }
                }
        ));

        addNode(renderNode);
    }

    private void onRenderSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.i("ArcScanSurfaceLightEffect", "[setOnSizeChangedListener] w:" + w + ", h:" + h);
        if (renderNode != null) {
            // Node size is the bounds less the insets, so w 1080 with left and right insets of 24
            // gives 1032; the shader resolution below is read back from the node after this.
            renderNode.setSize(w - insetLeft - insetRight, h - insetTop - insetBottom);
            renderNode.setCornerRadius(cornerRadius, cornerRadius);
            if (arcShader != null) {
                arcShader.setResolution(renderNode.getWidth(), renderNode.getHeight());
                arcShader.setColor(arcRgb);
                // Radii go back to the base values without offsets, so a resize mid-scan shows the
                // base arc until the next progress callback reapplies base plus the accumulated
                // offsets.
                arcShader.setOuterRadius(arcStartAngle);
                arcShader.setInsideRadius(arcWidthBase);
                arcShader.setDisplacementSpeed(arcStrokeWidth);
            }
        }
    }

    private void setArcMoving(boolean move) {
        Logger.i("ArcScanSurfaceLightEffect", "[setArcMove] move:" + move);
        if (arcShader != null) {
            arcShader.setArcMoving(move);
        } else {
            Logger.e("ArcScanSurfaceLightEffect", "[setArcMove] mArcShader is null");
        }
        if (!move) {
            arcAngleOffset = 0.0f;
            arcWidthOffset = 0.0f;
        }
    }

    /**
     * 设置画笔hdr信息
     */
    private void switchHdr(boolean hdrEnable, float hdrRatio) {
        Logger.i("ArcScanSurfaceLightEffect", "[switchHdrInfo] hdrEnable:" + hdrEnable + ", hdrRatio:" + hdrRatio);
        if (paint3 != null) {
            PaintUtil.applyHdr(paint3, hdrEnable, hdrRatio);
        }
    }
    @Override
    public void onAnimationEvent(int action) {
        if (action == 3001) {
            if (scanRunning) {
                Logger.w("ArcScanSurfaceLightEffect", "[startAnimation] isAnimScanRunning");
                return;
            }
            Logger.d("ArcScanSurfaceLightEffect", "[startAnimation] SCAN_ENTER");
            startAnimation(3001);
        }
    }
}
