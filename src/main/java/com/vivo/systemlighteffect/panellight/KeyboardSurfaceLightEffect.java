/*
 * Builds a keyboard panel light on the base surface effect from up to three optional layers: a
 * scan particle emitter, a key-press diffusion emitter and a gradient mask painted in DST_IN mode.
 * Each emitter is bound to an animation group through registerGroupCallback, and onAnimationEvent
 * and onParticleExit play or stop those groups. The tickers then push elapsed time into the
 * emitters. onBoundsChanged applies all sizes and gradient settings using the scene last stored by
 * setEffectEnv, so a scene change shows only after the next bounds change. When the mask exists,
 * draw wraps the base drawing in its own layer.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import lighteffect.animation.AnimationItem;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.canvasrender.ParticleEmitter;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import app.animation.SpringInterpolator2;
import effect.shader.CircleGradientShader;
import effect.shader.FluctuateBoardEffect;
import util.Logger;
import util.PaintUtil;

/**
 * 表面光效果（包含渐变效果和各种粒子效果）
 */
public class KeyboardSurfaceLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "KeyboardSurfaceLightEffect";

    /**
     * 渐变宽度，50dp 换算为 px
     */
    private final float glowSize = dpToPx(50);
    /**
     * 渐变层偏移，40dp 换算为 px
     */
    private final float offsetDp = dpToPx(40);

    private AnimationItem inputBoxTicker;
    private AnimationItem scanTicker;

    private Paint inputBoxPaint, scanPaint, gradientPaint;
    private ParticleEmitter inputBoxEmitter, scanEmitter;
    private CanvasRender.RoundRectNode surfaceLayer;
    private FluctuateBoardEffect gradientShader;
    private float contentHeight, contentWidth;
    /**
     * Starts at offsetDp. dpToPx reads context, which works in these field initializers because
     * they run only after the super constructor returns.
     */
    private float glowOffset = offsetDp;
    /**
     * A zero in baseAlpha or in colorR/G/B counts as unset, and onBoundsChanged then falls back to
     * fixed alphas (1.0, or 0.78/0.50/0.30).
     */
    private float baseAlpha = 0f;
    private float colorR = 0f;
    private float colorG = 0f;
    private float colorB = 0f;

    private SpringInterpolator2 fadeInCurve = new SpringInterpolator2(0.0f, 1.0f, 0.3f, 1f, 1);
    private SpringInterpolator2 fadeOutCurve = new SpringInterpolator2(0.0f, 1.0f, 1.0f, 1f, 1);
    private final long transitionDuration = 600L;

    /**
     * Scene code from setEffectEnv. onBoundsChanged handles only 3000 (gradient type 1) and 1000
     * (type 0); for any other value it leaves the gradient type and alpha untouched.
     */
    private int requestScene = 1000;
    /**
     * isExpandKeyboardView:键盘面板表面效果是否扩展到键盘面板
     */
    private boolean isExpandKeyboardView = true;
    /**
     * Passed to setGradientDir, and filled with {1, 0, 0, 0} on the first bounds change if it is
     * still null.
     */
    private float[] surfaceColor;
    /**
     * Wall-clock anchor for the diffusion emitter. 0 means unset, and the next diffusion update
     * replaces it with the current time.
     */
    private long inputStartTime = 0L;

    /*粒子相关配置*/
    //wave_scan_particle 波浪纹扫描粒子
    private final float scanSpread = 120f; // 扩散范围
    private final float scanScale = 1.0f;
    //键盘输入框粒子
    private final float inputSpread = 40f; // 扩散范围

    private final float inputScale = 1.0f;
    //展开状态下底部区域的默认值
    private final float peakRed = 0.78f;
    private final float peakGreen = 0.5f;
    private final float peakBlue = 0.3f;


    private final long frameIntervalMs = 16L;
    private long lastFrameTime = 0;


    /**
     * @param isNeedSurfaceGradient  是否需要渐变效果
     * @param isNeedScanParticle     是否需要连续光带粒子
     * @param isNeedInputBoxParticle 是否需要键盘扩散粒子
     */
    public KeyboardSurfaceLightEffect(Context context, boolean isNeedSurfaceGradient, boolean isNeedScanParticle, boolean isNeedInputBoxParticle) {
        super(context, 205, 1.0f);

        // The tickers are built before the add* calls below because those calls hand them to
        // registerGroupCallback; built later, null would be registered.
        inputBoxTicker = new AnimationItem(
                0,
                Integer.MAX_VALUE,
                elapsed -> {
                    KeyboardSurfaceLightEffect.this.onDiffusionUpdate(elapsed);
                }
        );

        // Progress from this ticker is scaled by 3000 in updateScanEmitter, and its end callback
        // stops the scan emitter.
        scanTicker = new AnimationItem(
                350,
                3000,
                progress -> {
                    KeyboardSurfaceLightEffect.this.updateScanEmitter(progress);
                },
                () -> {
                    KeyboardSurfaceLightEffect.this.stopScanEmitter();
                }
        );

        Logger.info(TAG, "[KeyboardSurfaceLightEffect]  isNeedSurfaceGradient=" + isNeedSurfaceGradient + ", isNeedScanParticle:" + isNeedScanParticle + ", isNeedInputBoxParticle:" + isNeedInputBoxParticle);

        // Emitter nodes are added first and the DST_IN mask node last.
        initEffect();
        setHdr(1.6f);
        if (isNeedScanParticle) {
            addScanParticles();
        }

        if (isNeedInputBoxParticle) {
            addInputBoxParticles();
        }

        if (isNeedSurfaceGradient) {
            initGradientMask(context);
        }


    }

    /**
     * 按键扩散粒子的逐帧更新，按首次更新以来经过的毫秒数推进
     */
    private void onDiffusionUpdate(float elapsed) {
        // Ignores elapsed and uses the wall clock instead: the first call after a reset stores the
        // current time and later calls report the gap, e.g. anchor 10000 ms and now 10016 ms gives
        // 16 ms.
        if (inputBoxEmitter != null) {
            long currentTime = System.currentTimeMillis();
            if (inputStartTime == 0L) {
                inputStartTime = currentTime;
            }
            long timeDiff = currentTime - inputStartTime;
            inputBoxEmitter.setElapsedTime(timeDiff);
        }
    }

    private float dpToPx(float dp) {
        // Scales by display density, e.g. 50 dp at density 3.0 gives 150 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private void initGradientMask(Context context) {

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps destination pixels only where the shader has alpha, scaled by that alpha,
        // so the gradient masks whatever is already drawn in the layer.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        gradientShader = new FluctuateBoardEffect(context);
        gradientPaint.setShader(gradientShader);

        // 创建渐变层
        surfaceLayer = new CanvasRender.RoundRectNode(gradientPaint);
        addNode(surfaceLayer);
        // Base layer saving is switched off; draw opens its own saveLayer whenever surfaceLayer
        // exists, which keeps DST_IN from erasing pixels that were on the canvas before this
        // effect drew.
        setUseSaveLayer(false);

    }

    /**
     * 扫光粒子生命周期控制
     *
     * @param progress 生命周期进度
     */
    private void updateScanEmitter(float progress) {
        if (scanEmitter != null) {
            // Maps progress onto 3000 ms, the same span given to scanTicker, e.g. progress 0.5
            // gives 1500 ms.
            scanEmitter.setElapsedTime((long) (progress * 3000));
        }
    }

    /**
     * 结束连续扫光粒子。
     */
    private void stopScanEmitter() {
        if (scanEmitter != null) {
            scanEmitter.stop();
        }
    }

    /**
     * 更新粒子发射区域范围
     *
     * @param contentWidth  内容区域宽
     * @param contentHeight 内容区域高
     */
    private void updateScanEmitterBounds(float contentWidth, float contentHeight) {
        if (scanEmitter != null) {
            // onBoundsChanged passes a fixed height of 300. The center is shifted down by
            // offsetDp, e.g. width 1080 at density 3 gives center (540, 150 + 120 = 270).
            scanEmitter.setEmitterSize(contentWidth, contentHeight);
            scanEmitter.setEmitterCenter(contentWidth / 2f, contentHeight / 2f + offsetDp);
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean isHdr, int scene) {
        super.setEffectEnv(isNightMode, isHdr, scene);
        Logger.debug(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + isHdr + ", requestScene:" + scene);
        // Only stored here; the gradient picks up the scene on the next onBoundsChanged.
        this.requestScene = scene;
    }

    /**
     * 初始化粒子效果：按键后的扩散粒子
     */
    protected void addInputBoxParticles() {
        Logger.info(TAG, "addInputBoxParticleEmitter");

        CircleGradientShader inputBoxParticle = new CircleGradientShader(context);
        inputBoxParticle.setFeather(0.9f);

        inputBoxPaint = new Paint();
        inputBoxPaint.setBlendMode(BlendMode.OVERLAY);
        PaintUtil.applyBlur(inputBoxPaint, true, 3.0f);
        inputBoxPaint.setShader(inputBoxParticle);
        inputBoxEmitter = new ParticleEmitter(inputBoxPaint);
        // Auto emission is off; this emitter receives time only from onDiffusionUpdate via
        // inputBoxTicker.
        inputBoxEmitter.setAutoEmit(false);
        inputBoxEmitter.setEmitRate(2.0f);
        inputBoxEmitter.setContinuous(true);
        inputBoxEmitter.setMaxParticles(80);
        inputBoxEmitter.setParticleLifetime(500);
        inputBoxEmitter.setSpread(inputSpread);
        // 平滑移动（持续飞行）
        inputBoxEmitter.setMotionMode(ParticleEmitter.MOTION_SMOOTH);
        inputBoxEmitter.setMinSpeed(2.0f);            // 最小速度
        inputBoxEmitter.setMaxSpeed(2.0f);            // 最大速度
        inputBoxEmitter.setVelocityInitializer(ParticleEmitter.RANDOM_VELOCITY);
        // 平滑轨迹
        inputBoxEmitter.setTrajectorySmoothing(2.0f, 2.0f);
        // 平滑大小过渡
        inputBoxEmitter.setSizeTransition(true);
        // 初始大小
        inputBoxEmitter.setStartSizeRange(0.5f, 1.0f);
        inputBoxEmitter.setEndSizeRange(0.5f, 1.0f);
        inputBoxEmitter.setStartColorRange(
                0.3f, 0.3f, 0.3f, 1f,
                0.7f, 0.7f, 0.7f, 0.0f
        );
        inputBoxEmitter.setEndColorRange(
                0.3f, 0.3f, 0.3f, 0.0f,
                0.7f, 0.7f, 0.7f, 0.0f
        );
        addNode(inputBoxEmitter);
        // Binds inputBoxTicker to group 4001, which onAnimationEvent restarts and onParticleExit
        // stops.
        registerGroupCallback(4001, inputBoxTicker);
    }


    /**
     * 扫光粒子效果：连续扫光
     */
    protected void addScanParticles() {
        Logger.info(TAG, "addScanParticleEmitter");

        CircleGradientShader scanParticle = new CircleGradientShader(context);
        scanParticle.setFeather(1.0f);

        scanPaint = new Paint();
        scanPaint.setBlendMode(BlendMode.OVERLAY);
        PaintUtil.applyBlur(scanPaint, true, 3.0f);
        scanPaint.setShader(scanParticle);
        scanEmitter = new ParticleEmitter(scanPaint);
        // Unlike the diffusion emitter this one is not continuous. Its time comes from scanTicker
        // progress, and the ticker's end callback stops it.
        scanEmitter.setAutoEmit(false);
        scanEmitter.setEmitRate(1.0f);
        scanEmitter.setContinuous(false);
        scanEmitter.setMaxParticles(120);
        scanEmitter.setParticleLifetime(2000);
        scanEmitter.setSpread(80f);
        // 平滑移动（持续飞行）
        scanEmitter.setMotionMode(ParticleEmitter.MOTION_SMOOTH);
        scanEmitter.setMinSpeed(1.0f);            // 最小速度
        scanEmitter.setMaxSpeed(0.5f);
        scanEmitter.setVelocityInitializer(ParticleEmitter.RANDOM_VELOCITY);
        scanEmitter.setTrajectorySmoothing(2.0f, 2.0f);
        // 平滑大小过渡
        scanEmitter.setSizeTransition(true);
        // 初始大小
        scanEmitter.setStartSizeRange(0.5f, 1.0f);
        scanEmitter.setEndSizeRange(0.5f, 1.0f);
        scanEmitter.setStartColorRange(
                1.0f, 1.0f, 1.0f, 1f,
                0.0f, 0.0f, 0.0f, 0.0f
        );
        scanEmitter.setEndColorRange(
                1.0f, 1.0f, 1.0f, 1f,
                0.0f, 0.0f, 0.0f, 0.0f
        );
        addNode(scanEmitter);
        // onAnimationEvent plays group 4003, and no call here stops that group, so the run ends
        // through scanTicker's end callback.
        registerGroupCallback(4003, scanTicker);

    }

    public void onParticleExit(int lightId) {
        super.onAnimationEvent(lightId);
        if (lightId == 4002) {
            Logger.debug(TAG, "[startAnimation] INPUT_BOX_PARTICLE_EXIT");
            // Clearing the anchor and stopping group 4001 ends the diffusion updates; the next
            // enter event starts counting from zero again.
            inputStartTime = 0L;
            stopInGroup(4001);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer spans the mask node's size from the origin, which is the content size after
        // insets. The restore below uses the same check, and surfaceLayer is set only in the
        // constructor, so save and restore stay paired.
        if (surfaceLayer != null) {
            // 创建临时图层
            canvas.saveLayer(0, 0, surfaceLayer.getWidth(), surfaceLayer.getHeight(), null);
        }
        super.draw(canvas);
        if (surfaceLayer != null) {
            canvas.restore();
        }
    }

    @Override
    public void onBoundsChanged(int newWidth, int newHeight, int oldw, int oldh) {
        super.onBoundsChanged(newWidth, newHeight, oldw, oldh);
        Logger.info(TAG, "[onSizeChanged] w:" + newWidth + ", h:" + newHeight + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + insetLeft + ", " + insetTop + ", "
                + insetRight + ", " + insetBottom + "], mIsExpandKeyboardView:" + isExpandKeyboardView);
        // Content area is the view size minus insets, e.g. 1080x900 with a 100 px bottom inset
        // gives 1080x800.
        contentWidth = newWidth - insetLeft - insetRight;
        contentHeight = newHeight - insetTop - insetBottom;

        // 更新节点大小
        if (surfaceLayer != null) {
            surfaceLayer.setSize(contentWidth, contentHeight);
            //不要圆角
            surfaceLayer.setCornerRadius(0f, 0f);
        }
        if (gradientShader != null) {
            gradientShader.setSize(contentWidth, contentHeight);
            if (surfaceColor == null) {
                surfaceColor = new float[]{1.0f, 0.0f, 0.0f, 0.0f};
            }
            // Direction, blank width (glowOffset) and gradient width (glowSize) are set for every
            // scene; only the steps below depend on requestScene.
            gradientShader.setGradientDir(surfaceColor);
            gradientShader.setBlankWidth(glowOffset);
            gradientShader.setGradientWidth(glowSize);
            if (requestScene == 3000) {
                gradientShader.setGradientType(1);
                if (isExpandKeyboardView) {
                    // Custom values are used only when all three channels are positive; a single
                    // zero channel makes all three fall back to 0.78/0.50/0.30.
                    if (colorR > 0f && colorG > 0f && colorB > 0f) {
                        gradientShader.setAreaBottomAlphas(colorR, colorG, colorB);
                    } else {
                        gradientShader.setAreaBottomAlphas(0.78f, 0.50f, 0.30f);
                    }
                    gradientShader.setCollapsedAreas(contentHeight, glowOffset, glowSize);
                } else {
                    // Only colorR serves as the single alpha here, and zero falls back to 0.78.
                    if (colorR > 0f) {
                        gradientShader.setAlpha(colorR);
                    } else {
                        gradientShader.setAlpha(0.78f);
                    }
                    gradientShader.setExpandedAreas(glowOffset, glowSize);
                }
            } else if (requestScene == 1000) {
                gradientShader.setGradientType(0);
                // baseAlpha wins when it is positive; otherwise the alpha is 1.0 whether or not
                // the view is expanded.
                if (baseAlpha > 0f) {
                    gradientShader.setAlpha(baseAlpha);
                } else {
                    if (isExpandKeyboardView) {
                        gradientShader.setAlpha(1.0f);
                    } else {
                        gradientShader.setAlpha(1.0f);
                    }
                }
                gradientShader.setExpandedAreas(glowOffset, glowSize);
            }
        }
        updateScanEmitterBounds(contentWidth, 300f);
    }

    @Override
    public void onAnimationEvent(int lightId) {
        super.onAnimationEvent(lightId);
        switch (lightId) {
            case 4003:
                Logger.debug(TAG, "[startAnimation] WAVE_SCAN_PARTICLE_ENTER");
                playInGroup(4003);
                break;
            case 4001:
                Logger.debug(TAG, "[startAnimation] INPUT_BOX_PARTICLE_ENTER");
                // Stopping before playing makes each enter event restart group 4001, and clearing
                // the anchor makes the emitter time begin again at zero.
                inputStartTime = 0L;
                stopInGroup(4001);
                playInGroup(4001);
                break;
            default:
                break;
        }
    }


}
