/*
 * Plays a wave scan light with a fixed hump layout on a round-rect node. Event 3001 starts three
 * group-3001 animations: a 2000-long spring fade of the shader alpha starting at 250, a 1200-long
 * spring sweep that lowers the base level, eases the humps and decays the HDR glow, and a 750-long
 * linear blur ramp starting at 250. In blur mode scanNode sits directly in the tree and is swapped
 * for its blur wrapper only while the ramp runs. onBoundsChanged derives the inset content size
 * and rebuilds the hump parameters, and scanRunning, which the sweep sets and clears, blocks
 * overlapping 3001 events.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import app.animation.SpringInterpolator2;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import lighteffect.animation.AnimationItem;
import effect.shader.WavesScanEffect;
import util.Logger;
import util.PaintUtil;

public class WavesNoBoundScanLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "WavesNoBoundScanLightEffect";
    private CanvasRender.RoundRectNode scanNode; // 扫光node
    private WavesScanEffect waveShader;

    private int width;
    private int height;
    /**
     * Three rows of five floats: hump centers, heights and sigmas, built by updateWaveParams.
     */
    private float[][] waveParams;
    private CanvasRender.OffscreenNode effectNode;
    private boolean scanRunning = false;
    /**
     * The blur ramps from radius 1 to maxBlurRadius + 1, which is 16.
     */
    private float maxBlurRadius = 15f;
    private float initialBlurRadius = 4f;
    private float glowStrength = 1.2f;
    /**
     * Share of the height the base level travels: at progress 1 it sits at 0.12 * height.
     */
    private float shrinkRatio = 0.88f;
    /**
     * Peak wave alpha; scene 3000 sets it to 0.2 at night and 0.6 by day.
     */
    private float waveAlpha = 0.6f;
    private float minBlurRadius = 0;
    private final float scanDistance = 1300f;
    private Paint wavePaint;
    // 默认参数：持续2000ms，弹性系数0.05（低弹起）
    private final float[] scanAnimParams = {2000f, 0.05f};
    private final float[] alternateParams = {1500f, 0.15f};
    private final float[] waveStrengths = {0.88f, 0.78f};
    private final float[] nightStrengths = {0.6f, 0.36f};
    private final float[] scanOffsets = {0.0f, 4f};
    private SpringInterpolator2 scanInterpolator;
    private boolean nightMode = false;
    private boolean blurEnabled = true;
    private boolean useBlurNode = true;
    private final AnimationItem scanAnimator;

    public WavesNoBoundScanLightEffect(Context context) {
        super(context);
        // Created before initScanAnimation because setScanAlphaParams there reconfigures this
        // field; the duration argument is 2000 / 1000 = 2.
        scanInterpolator = new SpringInterpolator2(0f, 1f,
                scanAnimParams[0] / 1000, scanAnimParams[1], 1);

        // The fade: 2000 long, starting at 250.
        scanAnimator = new AnimationItem(250, (int) scanAnimParams[0], scanInterpolator,
                progress -> onFadeUpdate(progress), () -> onFadeEnd());
        initScanAnimation();
    }

    /**
     * In blur mode the blur node is created around scanNode but not added; onBlurStart and
     * onBlurEnd swap it in and out. Otherwise an offscreen node wraps scanNode and stays added.
     */
    private void initScanNode() {
        // 根据标志将 scanNode 添加到 BlurNode 或 OffscreenNode
        if (useBlurNode) {
            addNode(scanNode);
            // 初始化时添加模糊效果（可选，可在动画中动态调整）
            blurNode = new CanvasRender.BlurNode(initialBlurRadius, 1f);
            blurNode.addChild(scanNode);
        } else {
            effectNode = new CanvasRender.OffscreenNode(24f);
            effectNode.addChild(scanNode);
            // 添加到父节点
            addNode(effectNode);
        }
    }

    private void initScanAnimation() {
        Logger.debug(TAG, "[WavesNoBoundScanLightEffect]");
        // Forced to true, so initScanNode takes the blur branch from here.
        useBlurNode = true;
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        waveShader = new WavesScanEffect(context);
        waveShader.setDownGradientFactor(0.4f);
        // Runs at size 0, so centers and sigmas stay 0 until onBoundsChanged rebuilds them.
        updateWaveParams();
        wavePaint.setShader(waveShader);
        scanNode = new CanvasRender.RoundRectNode(wavePaint);
        scanNode.setUseReflection(false);

        initScanNode();

        registerGroupCallback(3001, scanAnimator);

        // Re-applies the default duration and bounce to the shared field interpolator and
        // scanAnimator.
        setScanAlphaParams(scanAnimParams[0], scanAnimParams[1]);

        // This local interpolator for the sweep shadows the field, so setScanAlphaParams does not
        // change it.
        SpringInterpolator2 scanInterpolator = new SpringInterpolator2(0f, 1f, 1.2f, 0.1f, 1);
        registerGroupCallback(3001, new AnimationItem(0, 1200,
                scanInterpolator, () -> onScanAnimStart(),
                progress -> onScanProgress(progress), () -> onScanAnimEnd()));

        registerGroupCallback(3001, new AnimationItem(250, 750, new LinearInterpolator(),
                () -> onBlurStart(),
                progress -> onBlurProgress(progress), () -> onBlurEnd()));
    }

    /**
     * The layout is the same on every call and is rebuilt on each bounds change: with width 1000
     * the centers are 50, 300, 530, 820 and 1000, and the sigmas 270, 380, 230, 0 and 0. Heights
     * are fixed pixel values, and updateWaveGeometry replaces heights 1 and 2 on each frame.
     */
    private void updateWaveParams() {
        // 参数初始化
        if (waveShader != null) {
            waveShader.setAlpha(0.0f);
            waveShader.setBaseLevel(height * 1.0f);
            // 别忘了初始化 UV 参数
            waveShader.setSize(width, height);
            waveShader.setGradientFactor(1f);
        }
        float s0 = width * 0.05f;
        float s1 = width * 0.3f;
        float s2 = width * 0.53f;
        float s3 = width * 0.82f;
        float s4 = width * 1.0f;
        float[] centers = new float[]{s0, s1, s2, s3, s4};

        float r0 = 52.0f;   // 左坡
        float r1 = -65.0f;   // 主峰
        float r2 = -65.0f;   // 谷
        float r3 = 26.0f;   // 右峰
        float r4 = -13.0f;   // 尾坡
        float[] heights = new float[]{r0, r1, r2, r3, r4};

        float sigma0 = width * 0.27f;      // 左坡
        float sigma1 = width * 0.38f;      // 主峰
        float sigma2 = width * 0.23f;      // 谷
        float sigma3 = width * 0.0f;
        float sigma4 = width * 0.0f;
        float[] sigmas = new float[]{sigma0, sigma1, sigma2, sigma3, sigma4};
        waveParams = new float[][]{centers, heights, sigmas};
    }

    private void onScanAnimStart() {
        scanRunning = true;
    }

    /**
     * The day HDR scale is glowStrength * (1 - progress) + 1, so 1.2 gives 2.2 at the start and
     * 1.0 at the end; at night the paint's HDR is left unchanged.
     */
    private void onScanProgress(float progress) {
        updateWaveGeometry(progress);
        if (!nightMode) {
            setPaintHdr(true, glowStrength * (1 - progress) + 1f);
        }
    }

    private void onScanAnimEnd() {
        scanRunning = false;
        if (!nightMode) {
            setPaintHdr(false, 1f);
        }
    }

    /**
     * Swaps scanNode out for its blur wrapper during the ramp; onBlurEnd resets the radius and
     * swaps it back.
     */
    private void onBlurStart() {
        if (useBlurNode) {
            removeNode(scanNode);
            addNode(blurNode);
        }
    }

    private void onBlurProgress(float progress) {
        if (useBlurNode) {
            updateBlurRadius(progress);
        }
    }

    private void onBlurEnd() {
        if (useBlurNode) {
            updateBlurRadius(0);
            removeNode(blurNode);
            addNode(scanNode);
        }
    }



    private void onFadeUpdate(float progress) {
        updateWaveAlpha(progress);
    }

    private void onFadeEnd() {
        updateWaveAlpha(1.0f);
        updateWaveGeometry(0.0f);
    }

    /* ================= 核心演算逻辑 ================= */
    /**
     * 动态设置入场动画参数
     *
     * @param durationMs 动画持续时间（毫秒）
     * @param elasticity 回弹系数
     */
    private void setScanAlphaParams(float durationMs, float elasticity) {
        Logger.debug(TAG, "[setScanAnimationAlphaParams], duration:" + durationMs +
                ", bounce:" + elasticity);
        if (scanInterpolator != null) {
            scanInterpolator.setSpringParams(durationMs / 1000f, elasticity);
        }
        if (scanAnimator != null) {
            scanAnimator.setDuration((int) durationMs);
            scanAnimator.setInterpolator(scanInterpolator);
        }
    }

    /**
     * 开启或关闭效果色的超采样
     * @param enabled 是否启用
     * @param scale 缩放系数
     */
    private void setPaintHdr(boolean enabled, float scale  ) {
        if (wavePaint != null) {
            PaintUtil.setHdr(wavePaint, enabled, scale);
        }
    }

    /**
     * 更新扫光效果透明度
     * @param progress 当前动画进度
     */
    private void updateWaveAlpha(float progress) {
        // Clamped because spring output can pass 1; with the day alpha of 0.6, alpha is 0.3 at
        // progress 0.5 and 0 at 1.
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (waveShader != null) {
            // 传递动画进度给着色器
            waveShader.setAlpha(waveAlpha * (1 - progress));
        }
    }

    private void updateBlurRadius(float progress) {
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        // Radius = min + (max - min) * progress + 1: 1 at progress 0, 8.5 at 0.5 and 16 at 1.
        if (blurNode != null) {
            blurNode.setBlurRadius(minBlurRadius +
                    ((maxBlurRadius - minBlurRadius) * progress + 1));
        }
    }

    private void updateWaveGeometry(float progress) {
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (waveShader != null) {
            // The base level falls from height to 0.12 * height; with height 500 it goes from 500
            // to 60.
            waveShader.setBaseLevel(height * (1.0f - shrinkRatio * progress));

            // 1. 中心基础高度，随时间 t 从 0 增长到 1
            // 输出 range: t=0 , maxHeight=-65; t=1 , maxHeight=-45.5
            float maxHeight = -65.0f * (1.0f - progress * 0.3f);

            // 2. 构造 heights 数组
            float[] heights = new float[]{
                    waveParams[1][0],  // 左坡，不变
                    maxHeight,         // 主峰，动态中心高
                    maxHeight,         // 谷 2，同主峰
                    waveParams[1][3],  // 右峰，不变
                    waveParams[1][4],  // 尾坡，不变
            };

            waveShader.setHump(waveParams[0], heights);
            waveShader.setHumpSigma(waveParams[2]);
            // Above 0.8 the factor is 3 * (1 - progress) + 0.4: 1.0 at 0.8, 0.7 at 0.9 and 0.4 at
            // 1, so it joins the 1.0 branch without a jump.
            if (progress > 0.8f) {
                // gradientFactor从1线性降到0.4
                float factor = (1.0f - progress) * 0.6f / (1.0f - 0.8f) + 0.4f;
                waveShader.setGradientFactor(factor);
            } else {
                waveShader.setGradientFactor(1.0f);
            }
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        this.nightMode = isNightMode;
        Logger.info(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr +
                ", requestScene:" + requestScene);
        // Only scenes 1000 and 3000 change values; other scenes just record night mode. Night sets
        // glowStrength to 0 in both scenes, and scene 3000 also sets the peak wave alpha.
        if (requestScene == 1000) {
            if (isNightMode) {
                glowStrength = 0.0f;
                nightStrengths[0] = 0.2f;
            } else {
                nightStrengths[0] = 0.6f;
                glowStrength = 1.2f;
            }
        } else if (requestScene == 3000) {
            if (isNightMode) {
                glowStrength = 0.0f;
                waveAlpha = 0.2f;
            } else {
                waveAlpha = 0.6f;
                glowStrength = 1.2f;
            }
        }
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        super.onBoundsChanged(w, h, oldw, oldh);
        Logger.debug(TAG, "[setOnSizeChangedListener] mBlurNode w:" + w + ", h:" + h +
                ", oldw:" + oldw + ", oldh:" + oldh);
        // The content size excludes insets: w of 1080 with 24 on the left and 24 on the right
        // gives 1032.
        width = w - insetLeft - insetRight;
        height = h - insetTop - insetBottom;

        if (scanNode != null) {
            scanNode.setSize(width, height);
            scanNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurNode != null) {
            blurNode.setPosition(getLeft(), getTop());
            blurNode.setSize(width, height);
        }
        // effectNode is null in blur mode.
        if (effectNode != null) {
            effectNode.setPosition(getLeft(), getTop());
            effectNode.setSize(width, height);
        }

        updateWaveParams();
    }

    @Override
    public void onAnimationEvent(int animationId) {
        Logger.debug(TAG, "[startAnimation] animationId:" + animationId);
        // 3001 is ignored while the sweep runs; ids other than 3001 and 3002 are dropped here
        // rather than passed to the base class.
        switch (animationId) {
            case 3001:
                if (scanRunning) {
                    Logger.warn(TAG, "[startAnimation] AnimScanRunning.");
                    return;
                } else {
                    startAnimation(3001);
                }
                break;
            case 3002:
                startAnimation(3002);
                break;
            default:
                break;
        }
    }
}
