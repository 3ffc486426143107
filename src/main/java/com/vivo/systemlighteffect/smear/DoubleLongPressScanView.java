/*
 * Holds the drawing state for a two-finger scan effect. It has a blurred white finger-body paint,
 * two blurred ring paints, and one particle emitter per finger. A 333 ms fade-in and a matching
 * fade-out move every paint's alpha and scaleFinger together. A long looping animator advances
 * both emitters' clocks, rotates the ring shaders once both exist, and invalidates on each frame.
 * When the fade-out ends it cancels the loop, so setForceStopAnimation halts everything after
 * fading. Finger positions arrive as SmearState objects and are given the view's on-screen
 * position.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.fastrenderengine.canvasrender.ParticleEmitter;

import util.Logger;
import util.PaintUtil;
import util.DisplayUtils;

import effect.shader.CircleGradientShader;

import xd.ScanColors;
import xd.ScanEffectConfig;

public class DoubleLongPressScanView extends View {

    private static final String TAG = "DoubleLongPressScanView";

    // 是否夜间模式
    private boolean mIsNightMode = false;

    // Hdr开关
    private boolean mEnableHdr = true;

    /**
     * Stored by setEffectEnv together with the mode flags.
     */
    private int mRequestScene = 0;

    private AnimationStateListener mOnAnimationStateListener;

    public interface AnimationStateListener {
    }

    public void setOnAnimationStateListener(AnimationStateListener listener) {
    }

    /**
     * The first finger must be set before the loop rotates the ring shaders, because its current
     * left point supplies the rotation pivot.
     */
    private SmearState fingerTouchData01;
    private SmearState fingerTouchData02;

    private Path finger01Path;
    private Path finger01ColorPath;

    /**
     * Ring width in pixels, converted from the dp value in ScanEffectConfig.
     */
    private float colorWidth;

    private Path finger02Path;
    private Path finger02ColorPath;

    // 手指主体
    private Paint fingerPaint;
    // 手指彩圈画笔
    private Paint colorPaint1;
    private Paint colorPaint2;
    // 双指循环动画
    private ValueAnimator mAnimator;
    // 渐显动画
    private ValueAnimator mAppearAnimator;
    // 渐隐动画
    private ValueAnimator mDisAppearAnimator;

    /**
     * Sweep gradients for the two rings; the loop rotates them only when both are non-null.
     */
    private Shader gradientShader01;
    private Shader gradientShader02;

    /**
     * A single matrix shared by both ring shaders, so the two rings always turn by the same angle.
     */
    private Matrix rotateMatrix;
    /**
     * Follows the fade animators: 0 when hidden, 1 when fully shown.
     */
    private float scaleFinger;

    // 粒子
    private ParticleEmitter mEmitterFinger1;
    private ParticleEmitter mEmitterFinger2;
    private Paint paintParticleFinger1;
    private Paint paintParticleFinger2;

    public DoubleLongPressScanView(Context context) {
        super(context);
        initView(context);
    }

    public DoubleLongPressScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoubleLongPressScanView(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DoubleLongPressScanView(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Builds a sweep gradient around the given center with five evenly spaced colors. The first
     * color is repeated at the end, so the sweep meets itself at 0/360 degrees without a seam.
     * With HDR off, or with HDR on in night mode, the ScanColors palette is used. Only HDR on in
     * day mode selects the HDR palette.
     */
    private Shader createGradient(float centerX, float centerY) {
        int[] colors;
        if (!mEnableHdr) {
            colors = new int[]{
                    ScanColors.gradientColor1, ScanColors.gradientColor2, ScanColors.gradientColor3,
                    ScanColors.gradientColor4, ScanColors.gradientColor1
            };
        } else {
            if (mIsNightMode) {
                colors = new int[]{
                        ScanColors.gradientColor1, ScanColors.gradientColor2, ScanColors.gradientColor3,
                        ScanColors.gradientColor4, ScanColors.gradientColor1
                };
            } else {
                colors = new int[]{
                        ScanEffectConfig.hdrGradientColor1, ScanEffectConfig.hdrGradientColor2, ScanEffectConfig.hdrGradientColor3,
                        ScanEffectConfig.hdrGradientColor4, ScanEffectConfig.hdrGradientColor1
                };
            }
        }

        return new SweepGradient(centerX, centerY, colors, null);
    }

    /**
     * Rounds to the nearest pixel; for example, 12 dp at density 3 gives 36.0 + 0.5, which
     * truncates to 36 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Sets up both emitters with the same settings except the shader effect value: finger 1 takes
     * it from ScanEffectConfig, while finger 2 uses a fixed 5. Both particle paints start at alpha
     * 0, so particles stay invisible until the fade-in raises them.
     */
    private void initParticleEffect() {

        // 初始化手指1粒子发射器
        CircleGradientShader gradientShader1 = new CircleGradientShader(mContext);
        gradientShader1.setFeather(0.8f);
        PaintUtil.applyShaderEffect(gradientShader1, true, ScanEffectConfig.particleShaderEffect);
        paintParticleFinger1 = new Paint();
        paintParticleFinger1.setAlpha(0);
        PaintUtil.applyPaintEffect(paintParticleFinger1, true, 5);
        paintParticleFinger1.setShader(gradientShader1);

        mEmitterFinger1 = new ParticleEmitter(paintParticleFinger1);
        mEmitterFinger1.setParticleSize(5);
        mEmitterFinger1.setContinuous(true);
        mEmitterFinger1.setSpread(ScanEffectConfig.particleSpread);
        // 发射时间
        mEmitterFinger1.setEmitDuration(1000);
        // 总粒子数
        mEmitterFinger1.setParticleCount(ParticleEmitter.defaultParticleCount);
        // 偏移位置
        mEmitterFinger1.setOffsetRange(0f, 360f);
        // 透明度 最低,最高,快速渐显,恒定,快速渐隐,最低;
        mEmitterFinger1.setAlphaCurve(ScanEffectConfig.particleAlpha);
        // 缩放 开始,结束
        mEmitterFinger1.setScaleCurve(ParticleEmitter.defaultScaleCurve);
        // 出生速度-最小,出生速度-最大,切向速度-最小,切向速度-最大
        mEmitterFinger1.setSpeedRange(ScanEffectConfig.particleSpeed);
        // 运动方向
        mEmitterFinger1.setDirectionRange(ScanEffectConfig.particleDirectionMin, ScanEffectConfig.particleDirectionMax);
        // 存活时间
        mEmitterFinger1.setLifeTimeRange(0.5f, 1);
        // Zero acceleration, so each particle keeps its birth velocity for its whole life.
        mEmitterFinger1.setAcceleration(0, 0);

        // 运动颜色
        mEmitterFinger1.setMotionColors(1, 1, 1, 0.5f,
                0, 0, 0, 1);
        // 生命颜色
        mEmitterFinger1.setLifeColors(1, 1, 1, 0f,
                0f, 0, 0, 0);

        // 初始化手指2粒子发射器
        CircleGradientShader gradientShader2 = new CircleGradientShader(mContext);
        gradientShader2.setFeather(0.8f);
        PaintUtil.applyShaderEffect(gradientShader2, true, 5f);
        paintParticleFinger2 = new Paint();
        paintParticleFinger2.setAlpha(0);
        PaintUtil.applyPaintEffect(paintParticleFinger2, true, 5);
        paintParticleFinger2.setShader(gradientShader2);

        mEmitterFinger2 = new ParticleEmitter(paintParticleFinger2);
        mEmitterFinger2.setParticleSize(5);
        mEmitterFinger2.setContinuous(true);
        mEmitterFinger2.setSpread(ScanEffectConfig.particleSpread);
        // 发射时间
        mEmitterFinger2.setEmitDuration(1000);
        // 总粒子数
        mEmitterFinger2.setParticleCount(ParticleEmitter.defaultParticleCount);
        // 偏移位置
        mEmitterFinger2.setOffsetRange(0f, 360f);
        // 透明度 最低,最高,快速渐显,恒定,快速渐隐,最低;
        mEmitterFinger2.setAlphaCurve(ScanEffectConfig.particleAlpha);
        // 缩放 开始,结束
        mEmitterFinger2.setScaleCurve(ParticleEmitter.defaultScaleCurve);
        // 出生速度-最小,出生速度-最大,切向速度-最小,切向速度-最大
        mEmitterFinger2.setSpeedRange(ScanEffectConfig.particleSpeed);
        // 运动方向
        mEmitterFinger2.setDirectionRange(ScanEffectConfig.particleDirectionMin, ScanEffectConfig.particleDirectionMax);
        // 存活时间
        mEmitterFinger2.setLifeTimeRange(0.5f, 1);
        mEmitterFinger2.setAcceleration(0, 0);

        // 运动颜色
        mEmitterFinger2.setMotionColors(1, 1, 1, 0.5f,
                0, 0, 0, 1);
        // 生命颜色
        mEmitterFinger2.setLifeColors(1, 1, 1, 0f,
                0f, 0, 0, 0);
    }

    private void initView(Context context) {
        // PaintUtil is initialized before any applyPaintEffect call below relies on it.
        PaintUtil.init(context);

        // 手指主体画笔
        fingerPaint = new Paint();
        fingerPaint.setColor(Color.WHITE);
        fingerPaint.setStyle(Paint.Style.FILL);
        fingerPaint.setAntiAlias(true);
        // Starts transparent; only the fade animators change this alpha.
        fingerPaint.setAlpha(0);
        fingerPaint.setMaskFilter(new BlurMaskFilter(dpToPx(ScanEffectConfig.fingerBlurRadius), BlurMaskFilter.Blur.NORMAL)); // 设置模糊样式和半径
        PaintUtil.applyPaintEffect(fingerPaint,
                true, ScanEffectConfig.fingerPaintEffect);

        // 彩圈画笔
        colorWidth = dpToPx(ScanEffectConfig.colorWidth);
        // The two ring paints share identical settings, so each finger's ring can carry its own
        // shader.
        colorPaint1 = new Paint();
        colorPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        colorPaint1.setAntiAlias(true);
        colorPaint1.setAlpha(0);
        colorPaint1.setMaskFilter(new BlurMaskFilter(dpToPx(ScanEffectConfig.colorBlurRadius), BlurMaskFilter.Blur.NORMAL));
        PaintUtil.applyPaintEffect(colorPaint1,
                true, ScanEffectConfig.colorPaintEffect);

        colorPaint2 = new Paint();
        colorPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        colorPaint2.setAntiAlias(true);
        colorPaint2.setAlpha(0);
        colorPaint2.setMaskFilter(new BlurMaskFilter(dpToPx(ScanEffectConfig.colorBlurRadius), BlurMaskFilter.Blur.NORMAL));
        PaintUtil.applyPaintEffect(colorPaint2,
                true, ScanEffectConfig.colorPaintEffect);

        // 初始化旋转矩阵
        rotateMatrix = new Matrix();

        // 粒子效果初始化
        initParticleEffect();

        // 创建动画
        mAnimator = ValueAnimator.ofFloat(0, 1);
        // The duration matches the 200000 multiplier in the listener, so the emitters receive
        // elapsed milliseconds; for example, val 0.5 gives 100000 ms. In REVERSE mode val runs 0
        // to 1 and then back to 1 to 0, so emitter time and ring angle also run backward on
        // alternate passes.
        mAnimator.setDuration(200000);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE); // 循环播放
        mAnimator.setRepeatCount(ValueAnimator.INFINITE); // 循环次数
        mAnimator.setInterpolator(new LinearInterpolator()); // 匀速运动
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();

                // 粒子效果
                mEmitterFinger1.updateTime((long) (val * 200000));
                mEmitterFinger2.updateTime((long) (val * 200000));

                // Angle is val times 360, so val 0.25 gives 90 degrees. The pivot is the x of
                // finger 1's current left point with y 0, and the shared matrix applies it to both
                // rings.
                if (gradientShader01 != null && gradientShader02 != null) {
                    // 旋转角度可以根据进度计算
                    float degrees = val * 360;

                    // 使用 setRotate 方法，传入旋转角度和着色器的中心点坐标
                    rotateMatrix.setRotate(degrees, fingerTouchData01.getCurrentLeftPoint().x, 0);
                    // 将旋转矩阵设置给圆弧的 Shader
                    gradientShader01.setLocalMatrix(rotateMatrix);
                    gradientShader02.setLocalMatrix(rotateMatrix);

                }
                // 触发重绘
                invalidate();
            }
        });

        // 渐显动画
        mAppearAnimator = ValueAnimator.ofFloat(0, 1);
        mAppearAnimator.setDuration(333); // 动画时长
        // Appear and disappear use the same easing curve, so the fade-out mirrors the fade-in.
        mAppearAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.30f, 1));
        mAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();

                // Alpha is 255 times val, truncated; val 0.5 gives 127. This listener does not
                // call invalidate itself.
                fingerPaint.setAlpha((int) (255 * val));
                colorPaint1.setAlpha((int) (255 * val));
                colorPaint2.setAlpha((int) (255 * val));

                paintParticleFinger1.setAlpha((int) (255 * val));
                paintParticleFinger2.setAlpha((int) (255 * val));

                scaleFinger = val;
            }
        });

        // 消失动画
        mDisAppearAnimator = ValueAnimator.ofFloat(1, 0);
        // Runs from 1 to 0, so the same listener body fades everything out.
        mDisAppearAnimator.setDuration(333); // 动画时长
        mDisAppearAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.30f, 1));
        mDisAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();

                fingerPaint.setAlpha((int) (255 * val));
                colorPaint1.setAlpha((int) (255 * val));
                colorPaint2.setAlpha((int) (255 * val));

                paintParticleFinger1.setAlpha((int) (255 * val));
                paintParticleFinger2.setAlpha((int) (255 * val));

                scaleFinger = val;
            }
        });
        // onAnimationEnd also fires when the animator is cancelled, so the loop is cancelled
        // whether the fade-out completes or is cut short.
        mDisAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.cancel();
            }
        });

        // 若暂未设置setLevel,在View构造时尝试获取
        if (SmearState.getLevel() == 0) {
            // The fallback level is the screen's x size.
            SmearState.setLevel(DisplayUtils.getScreenSize(context).x);
        }

    }

    /**
     * Starts only the loop; the fade animators are started separately.
     */
    private void starFingerAnimation() {
        // 开始动画
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null)
            mAnimator.cancel(); // 确保数值动画在View分离时停止并释放资源
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // 传入当前扫描动画所需屏幕参数，切换深色/浅色
    public void setEffectEnv(
            boolean isNightMode, boolean enableHdr, int requestScene) {
        Logger.log(TAG, "setEffectEnv isNightMode = " + isNightMode
                + " , enableHdr = " + enableHdr + " , requestScene = " + requestScene);

        // Only stores the values; the palette is chosen the next time createGradient runs, so call
        // this before the gradients are built.
        mIsNightMode = isNightMode;
        mEnableHdr = enableHdr;
        mRequestScene = requestScene;
    }

    // 强制停止光谱
    public void setForceStopAnimation() {
        // Cancelling the fade-in first stops both animators from writing alpha at once. The
        // fade-out starts again from 1, so a partly shown view returns to full alpha on its first
        // frame before fading.
        if (mAppearAnimator != null) {
            mAppearAnimator.cancel();
        }
        if (mDisAppearAnimator != null) {
            mDisAppearAnimator.start();
        }
    }

    public void startScanAnimation() {

    }

    /**
     * fingerData1 must be non-null because it is dereferenced unconditionally; fingerData2 may be
     * null for a single finger. Each non-null finger receives the view's top-left position on
     * screen from getLocationOnScreen.
     */
    public void setTouchPointsOnScreen(SmearState fingerData1, SmearState fingerData2) {
        Logger.debug(TAG, "setTouchPointsOnScreen fingerData1:" + fingerData1 + "  fingerData2:" + fingerData2);
        this.fingerTouchData01 = fingerData1;
        this.fingerTouchData02 = fingerData2;
        final int[] locationView = new int[2];
        getLocationOnScreen(locationView);

        fingerTouchData01.setRelativePoint(locationView[0], locationView[1]);
        if (fingerTouchData02 != null) {
            fingerTouchData02.setRelativePoint(locationView[0], locationView[1]);
        }
    }
}
