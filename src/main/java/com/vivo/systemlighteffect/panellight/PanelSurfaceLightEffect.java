/*
 * Drives a panel scan light made of a WavesScanEffect-shaded round rect inside a blur node, whose
 * wave edge sweeps across the content. On devices not flagged low-end, a line particle emitter
 * also bursts once the sweep passes a threshold. Event 3001 plays three group-3001 animations
 * together: a 2000-long spring fade of the shader alpha, a 1200-long spring sweep that moves the
 * base level and the center hump, and a 750-long linear blur ramp. Random hump centers are rolled
 * from the content size on the first size callback after each 3001, and size listeners on both
 * nodes keep the node sizes in step. The sweep's end raises 3002, which plays group 1002, and
 * setEffectEnv switches alpha and HDR glow between day and night.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import app.animation.SpringInterpolator2;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.canvasrender.ParticleEmitter;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import lighteffect.animation.AnimationItem;
import effect.shader.CircleGradientShader;
import effect.shader.WavesScanEffect;
import util.FeatureManager;
import util.Logger;
import util.PaintUtil;

public class PanelSurfaceLightEffect extends BaseSurfaceLightEffect {
    private final static String TAG = "PanelSurfaceLightEffect";
    private CanvasRender.RoundRectNode scanNode; // 扫光node
    private Paint scanPaint;
    private WavesScanEffect arcShader;

    private int width;
    private int height;
    /**
     * Three rows of five floats filled by updateArcParams: hump centers, hump heights and hump
     * sigmas, in that order; updateArcGeometry reads them by those row indexes.
     */
    private float[][] arcParams;

    /**
     * Particle cap written back into the emitter before each burst; the particle animator's end
     * listener sets the cap to 0 and resets the emitter.
     */
    private int particleCount = 150;
    private ParticleEmitter particleEmitter;
    /**
     * Starting down-gradient factor of the arc shader; updateArcAlpha scales it by 1 - progress,
     * so it falls from 0.4 to 0 together with the alpha.
     */
    private float arcAlpha = 0.4f;
    /**
     * Extra HDR scale at the start of the sweep; setEffectEnv sets 1.2 by day and 0 at night, and
     * 0 makes onScanProgress skip HDR updates.
     */
    private float glowStrength = 0.3f;
    /**
     * Shader alpha at fade progress 0: 0.7 by day, 0.2 at night.
     */
    private float scanAlpha = 0.7f;
    /**
     * Particle paint alpha as a fraction, applied as (int)(paintAlpha * 255) when 3001 starts; 0.4
     * gives 102.
     */
    private float paintAlpha = 1.0f;
    /**
     * True once updateArcParams has run with a non-zero size; each 3001 clears it so the next size
     * callback rolls new random centers.
     */
    private boolean arcInitialized;
    /**
     * Set on every sweep frame and cleared when the sweep ends; while it is true, 3001 is ignored.
     */
    private boolean animating = false;
    /**
     * Allows one particle burst per sweep; the particle animator's end listener clears it.
     */
    private boolean particlesStarted = false;
    /**
     * Same as the particle animator's 2300 duration; updateParticles multiplies progress by it to
     * get elapsed milliseconds.
     */
    private int durationMs = 2300;
    private AnimationItem particleAnimator;

    private CanvasRender.BlurNode blurNode2;
    private float blurRadius3 = 50;
    private Paint arcPaint;

    public PanelSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);
        // Built before the emitter exists; only addScanParticleEmitter registers it (group 10000),
        // right after creating the emitter that this end listener uses.
        particleAnimator = new AnimationItem(0, 2300, progress -> updateParticles(progress),
                new AnimationItem.EndListener() {
                    @Override
                    public void onEnd() {
                        particlesStarted = false;
                        particleEmitter.setMaxParticles(0);
                        particleEmitter.reset();
                    }
                });
        initEffect();
        initAlphaAnimations();

        // Low-end devices get no emitter, so the methods below check particleEmitter and scanPaint
        // for null.
        if (!FeatureManager.getInstance().isLowEndDevice()) {
            addScanParticleEmitter();
        }

        // Runs after the emitter is created, so the size listeners it installs can see it.
        initArcScanLight();
    }

    /**
     * Builds a non-looping, auto-emitting line emitter of circles, drawn with an HDR paint whose
     * shader is a feathered circle gradient; it emits only while group 10000 runs.
     */
    private void addScanParticleEmitter() {
        Logger.debug(TAG, "addScanParticleEmitter");
        // 扫光粒子
        CircleGradientShader circleGradientShader = new CircleGradientShader(context);
        circleGradientShader.setFeather(1.0f);
        scanPaint = new Paint();
        PaintUtil.setHdr(scanPaint, true, 1.1f);
        scanPaint.setShader(circleGradientShader);

        particleEmitter = new ParticleEmitter(scanPaint);
        particleEmitter.setSpeed(0.8f);
        particleEmitter.setLoop(false);
        particleEmitter.setMaxParticles(particleCount);
        particleEmitter.setLifetime(2000);
        particleEmitter.setEmitMode(ParticleEmitter.EMIT_MODE_LINE);
        particleEmitter.setScale(1f);
        particleEmitter.setScaleVariance(0.5f);
        particleEmitter.setAngle(60f);
        particleEmitter.setShapeType(ParticleEmitter.SHAPE_CIRCLE);
        particleEmitter.setSpeedRange(3f, 1f);
        particleEmitter.setFadeOut(true);
        particleEmitter.setStartSizeRange(0.5f, 1f);
        particleEmitter.setEndSizeRange(0.5f, 1f);
        // Unpacked to RGBA floats: #FFFFFFFF gives 1, 1, 1, 1 and #33FFFFFF gives 1, 1, 1, 0.2
        // (0x33 is 51, and 51 / 255 = 0.2).
        float[] colorComponents = colorToFloats(Color.parseColor("#FFFFFFFF"));
        float[] endComponents = colorToFloats(Color.parseColor("#33FFFFFF"));
        particleEmitter.setStartColor(colorComponents[0], colorComponents[1], colorComponents[2], colorComponents[3],
                0.0f, 0.0f, 0.0f, 0.0f);
        particleEmitter.setEndColor(endComponents[0], endComponents[1], endComponents[2], colorComponents[3],
                0.0f, 0.0f, 0.0f, 0.0f);
        particleEmitter.setOffset(0.0f, 1.0f);
        particleEmitter.setAutoEmit(true);
        addNode(particleEmitter);
        // onScanProgress plays group 10000 when the sweep crosses its threshold; 3001 does not
        // play it directly.
        registerGroupCallback(10000, particleAnimator);
    }

    /**
     * Builds the arc chain: an anti-aliased fill paint with the wave shader, a round-rect node
     * wrapped by blurNode2, size listeners on both nodes, and the three group-3001 animations.
     */
    private void initArcScanLight() {
        Logger.debug(TAG, "[initArcScanLight]");
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcShader = new WavesScanEffect(context);
        arcShader.setDownGradientFactor(arcAlpha);
        // Width and height are still 0 here, so arcParams starts as all zeros and arcInitialized
        // stays false until a size callback.
        updateArcParams();
        arcPaint.setShader(arcShader);
        scanNode = new CanvasRender.RoundRectNode(arcPaint);
        scanNode.setUseReflection(this.squircleEnabled);

        blurNode2 = new CanvasRender.BlurNode(4, 10);
        blurNode2.addChild(scanNode);
        addNode(blurNode2);
        // 监听尺寸变化以更新位置和尺寸
        scanNode.setSizeListener((newWidth, newHeight, oldW, oldH) -> onScanNodeSizeChanged(newWidth, newHeight, oldW, oldH));
        // 监听尺寸变化以更新位置和尺寸
        blurNode2.setSizeListener((newWidth, newHeight, oldW, oldH) -> onBlurNodeSizeChanged(newWidth, newHeight, oldW, oldH));

        // The fade: spring-shaped, 2000 long, starting at 400; its end forces alpha to 0 and puts
        // the geometry back at progress 0.
        SpringInterpolator2 alphaInterpolator = new SpringInterpolator2(0, 1f, 2f, 0.05f, 1);
        registerGroupCallback(3001, new AnimationItem(400, 2000, alphaInterpolator,
                progress -> onFadeUpdate(progress), () -> onFadeEnd()));

        // The sweep: 1200 long, starting at 150; its end turns HDR off and raises event 3002.
        SpringInterpolator2 scanInterpolator = new SpringInterpolator2(0, 1f, 1.2f, 0.1f, 1);
        registerGroupCallback(3001, new AnimationItem(150, 1200,
                scanInterpolator, progress -> onScanProgress(progress), () -> onScanEnd()));

        // The blur ramp: linear over 750 from 0, with an empty start callback; the radius climbs
        // from 1 to 51, then returns to 1 at the end.
        registerGroupCallback(3001, new AnimationItem(0, 750, new LinearInterpolator(), () -> doNothing(),
                progress -> onBlurUpdate(progress), () -> onBlurEnd()));
    }

    /**
     * Once a call sees a non-zero size, the flag blocks every later call until 3001 clears it.
     * Centers are random within bands: with width 1000, s0 lies in 100..200 (the factor min(1, r +
     * 0.5) spans 0.5..1), s1 in 250..500, s2 in 0..1000, s3 in 540..900 and s4 in 600..1000.
     */
    private void updateArcParams() {
        // 创建单次随机参数（仅执行一次）
        if (arcInitialized) {
            return;
        }
        // Set before the work below, so a call with a zero size still fills arcParams but leaves
        // the flag false for the next call.
        arcInitialized = width > 0 && height > 0;

        // 参数初始化
        if (arcShader != null) {
            // Alpha 0 keeps the arc hidden until the fade animation drives it.
            arcShader.setAlpha(0.0f);
            arcShader.setBaseLevel(height * 1.0f);
            // 别忘了初始化 UV 参数
            arcShader.setSize(width, height);
            arcShader.setGradientFactor(1.0f);
        }

        float s0 = width * 0.2f * Math.min(1.0f, (float) Math.random() + 0.5f);    // 左坡
        float s1 = width * 0.5f * Math.min(1.0f, (float) Math.random() + 0.5f);    // 主峰
        float s2 = (float) width * (float) Math.random();                          // 谷 2
        float s3 = width * 0.9f * Math.min(1.0f, (float) Math.random() + 0.6f);  // 右峰 3
        float s4 = width * 1.0f * Math.min(1.0f, (float) Math.random() + 0.6f);  // 尾坡 4
        float[] centers = new float[]{s0, s1, s2, s3, s4};

        // Heights scale with content height: with height 200 they are -4, -10, -4, 4 and 0;
        // updateArcGeometry replaces the center one on every frame.
        float r0 = -height * 0.02f;
        float r1 = -height * 0.05f;
        float r2 = -height * 0.02f;
        float r3 = height * 0.02f;
        float r4 = -height * 0.00f;
        float[] heights = new float[]{r0, r1, r2, r3, r4};

        // Hump widths: with width 1000 they are 300, 200, 200, 50 and 0.
        float sig0 = width * 0.3f;
        float sig1 = width * 0.2f;
        float sig2 = width * 0.2f;
        float sig3 = width * 0.05f;
        float sig4 = width * 0.0f;
        float[] sigmas = new float[]{sig0, sig1, sig2, sig3, sig4};

        arcParams = new float[][]{centers, heights, sigmas};
    }

    /**
     * The emitter spans the callback width w with a height of 10 and is placed at half that width.
     * Both nodes take the content size, and updateArcParams then rolls centers if the flag allows
     * it.
     */
    private void onScanNodeSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.debug(TAG, "[mScanNode setOnSizeChangedListener] w:" + w + ", h:" + h);
        // 更新粒子发射器位置和尺寸
        if (particleEmitter != null) {
            particleEmitter.setEmitterSize(w, 10f);
            particleEmitter.setEmitterPosition(w / 2.0f, 5f);
        }

        width = (int) getContentWidth();
        height = (int) getContentHeight();
        if (scanNode != null) {
            scanNode.setSize(width, height);
            scanNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurNode2 != null) {
            blurNode2.setPosition(getLeft(), getTop());
            blurNode2.setSize(width, height);
        }
        updateArcParams();
    }

    /**
     * Does the same work as onScanNodeSizeChanged, triggered by blurNode2; whichever node reports
     * first sets the sizes, and the arc flag prevents a second roll.
     */
    private void onBlurNodeSizeChanged(int w, int h, int oldW, int oldH) {
        Logger.debug(TAG, "[mBlurNode setOnSizeChangedListener] w:" + w + ", h:" + h);
        width = (int) getContentWidth();
        height = (int) getContentHeight();
        // 更新粒子发射器位置和尺寸
        if (particleEmitter != null) {
            particleEmitter.setEmitterSize(w, 10f);
            particleEmitter.setEmitterPosition(w / 2.0f, 5f);
        }

        if (scanNode != null) {
            scanNode.setSize(width, height);
            scanNode.setCornerRadius(cornerRadius, cornerRadius);
        }
        if (blurNode2 != null) {
            blurNode2.setPosition(getLeft(), getTop());
            blurNode2.setSize(width, height);
        }
        updateArcParams();
    }

    private void onFadeUpdate(float progress) {
        updateArcAlpha(progress);
    }

    /**
     * updateArcAlpha(1) sets alpha and the down-gradient factor to 0, and geometry 0 puts the base
     * level back at height with the center hump at -0.05 * height.
     */
    private void onFadeEnd() {
        Logger.debug(TAG, "alpha animation end.");
        updateArcAlpha(1.0f);
        updateArcGeometry(0.0f);
    }

    /**
     * The burst level is progress * (1.15 * height - 0.5): with height 200 it reaches 200 at
     * progress of about 0.871, and after that group 10000 plays once for this sweep. The HDR scale
     * is glowStrength * (1 - progress) + 1, so with 1.2 it falls from 2.2 to 1.0.
     */
    private void onScanProgress(float progress) {
        animating = true;
        if (!particlesStarted && height > 0) {
            float startLevel = height * progress * 1.15f - 0.5f * progress;
            if (startLevel >= height) {
                particlesStarted = true;
                if (particleEmitter != null) {
                    particleEmitter.setMaxParticles(particleCount);
                    playInGroup(10000);
                }
            }
        }
        // Spring output can exceed 1, so the geometry progress is clamped to 1.
        updateArcGeometry(progress > 1.0f ? 1.0f : progress);
        if (glowStrength > 0) {
            float scale = glowStrength * (1.0f - progress) + 1.0f;
            setPaintHdr(true, scale);
        }
    }

    /**
     * Raises 3002 through onAnimationEvent, which plays group 1002.
     */
    private void onScanEnd() {
        animating = false;
        setPaintHdr(false, 1.0f);
        onAnimationEvent(3002);
    }

    private static void doNothing() {

    }

    private void onBlurUpdate(float progress) {
        updateBlurRadius(progress);
    }

    private void onBlurEnd() {
        updateBlurRadius(0.0f);
    }

    /**
     * Maps particle progress to elapsed milliseconds (0.5 gives 1150) and jitters the offset: x =
     * sin(0.1 * pi * progress * 2300), and y = sin(0.2 * pi * progress * 2300) plus a random 0..1,
     * so y falls in -1..2. At progress 0.01, x = sin(2.3 * pi), about 0.81, and y is about 0.95
     * plus the random part.
     */
    private void updateParticles(float progress) {
        if (particleEmitter != null) {
            particleEmitter.setElapsedTime((long) (durationMs * progress));
            float centerX = (float) Math.sin(Math.PI * 0.1 * progress * durationMs);
            float centerY = (float) Math.sin(progress * (Math.PI * 0.2) * durationMs) +
                    (float) Math.random();
            particleEmitter.setOffset(centerX, centerY);
        }
    }

    /**
     * 开启或关闭效果色的超采样
     *
     * @param enabled 是否启用
     * @param scale   缩放系数
     */
    private void setPaintHdr(boolean enabled, float scale) {
        if (arcPaint != null) {
            PaintUtil.setHdr(arcPaint, enabled, scale);
        }
    }

    /**
     * 将颜色整数转换为 RGBA 浮点数组
     */
    private static float[] colorToFloats(int color) {
        // Reads an ARGB int and returns its channels in RGBA order, each divided by 255.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return new float[]{r / 255f, g / 255f, b / 255f, a / 255f};
    }

    /**
     * Both values fall linearly: the day alpha is 0.7 at progress 0, 0.35 at 0.5 and 0 at 1, while
     * the down-gradient factor goes from 0.4 to 0.
     */
    private void updateArcAlpha(float progress) {
        if (arcShader != null) {
            // 传递动画进度给着色器
            arcShader.setAlpha(scanAlpha * (1 - progress));
            arcShader.setDownGradientFactor(arcAlpha * (1 - progress));
        }
    }

    private void updateBlurRadius(float progress) {
        if (blurNode2 != null) {
            // The +1 keeps the radius at 1 when progress is 0.
            blurNode2.setBlurRadius(blurRadius3 * progress + 1);
        }
    }

    /**
     * Moves the base level from height down to 0 as progress goes from 0 to 1, and eases the
     * center hump from -0.05 * height to -0.025 * height (height 200: -10 to -5). The other four
     * heights come from arcParams, which updateArcParams fills while initArcScanLight runs.
     */
    private void updateArcGeometry(float progress) {
        if (arcShader != null) {
            arcShader.setBaseLevel(height * (1.0f - progress));

            // 1. 中心基础高度，随时间 t 从 0 增长到 1
            // 输出 range: t=0 , maxHeight=-0.05*h; t=1 , maxHeight=-0.025*h
            float maxHeight = -height * 0.05f * (1.0f - progress * 0.5f);

            // 2. 构造 heights 数组
            float[] heights = new float[]{
                    arcParams[1][0],  // 不变，例如 -h*0.02f
                    maxHeight,         // 动态变化的中心峰高
                    arcParams[1][2],  // 不变，例如 -h*0.02f
                    arcParams[1][3],  // 不变，例如  h*0.02f
                    arcParams[1][4]   // 不变，例如  0
            };

            arcShader.setHump(arcParams[0], heights);
            arcShader.setHumpSigma(arcParams[2]);
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        Logger.info(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr +
                ", requestScene:" + requestScene);
        // Night sets glow to 0 and peak arc alpha to 0.2, turns HDR off on both paints and lowers
        // particle alpha to 0.4; day restores 0.7, 1.2, HDR 1.1 and 1.0. paintAlpha is applied at
        // the next 3001.
        if (isNightMode) {
            glowStrength = 0.0f;
            scanAlpha = 0.2f;
            setPaintHdr(false, 1.0f);
            if (scanPaint != null) {
                PaintUtil.setHdr(scanPaint, false, 1.0f);
                paintAlpha = 0.4f;
            }
        } else {
            scanAlpha = 0.7f;
            glowStrength = 1.2f;
            if (scanPaint != null) {
                PaintUtil.setHdr(scanPaint, true, 1.1f);
                paintAlpha = 1.0f;
            }
        }
    }

    @Override
    public void onAnimationEvent(int animationId) {
        Logger.debug(TAG, "[startAnimation] animationId =" + animationId);
        switch (animationId) {
            // Ignored while a sweep is running; otherwise it clears the arc flag, resets the
            // emitter, plays group 3001 and applies the current particle paint alpha.
            case 3001:
                if (animating) {
                    Logger.warn(TAG, "[startAnimation] 当前正在动画中");
                    return;
                } else {
                    arcInitialized = false;
                    if (particleEmitter != null) {
                        particleEmitter.reset();
                    }
                    playInGroup(3001);
                    setCurrentAlpha(alphaScale);
                    if (scanPaint != null) {
                        scanPaint.setAlpha((int)(paintAlpha * 255));
                    }
                }
                break;
            case 3002:
                playInGroup(1002);
                break;
            // Other ids go to the base class.
            default:
                super.onAnimationEvent(animationId);
                break;
        }

    }
}
