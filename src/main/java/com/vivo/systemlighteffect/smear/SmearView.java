/*
 * Draws a finger smear as a glowing, particle-trailed stroke, then fades it out. Touch events,
 * taken directly or forwarded through handleMotionEvent, extend a background path guarded by its
 * own lock. A per-frame particle animation advances the emitter and hands snapshots of that path
 * to a worker thread, where SmearRenderer updates its data. On lift the stroke is marked complete,
 * a feather animation shrinks and fades the paints, and the listener receives a copy of the path
 * and its bounds. In outline mode a smoothed contour is built on the worker and then drawn instead
 * of the smear.
 */
package com.vivo.systemlighteffect.smear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.vivo.fastrenderengine.canvasrender.BlurRender;
import com.vivo.fastrenderengine.canvasrender.ParticleEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import effect.shader.CircleGradientShader;

import lighteffect.animation.AnimationController;
import lighteffect.animation.AnimationItem;

import util.Logger;
import util.MethodInvoker;
import util.PaintUtil;

import params.SmearConstants;
import params.SmearParams;
import params.SmearParamsFactory;

public class SmearView extends View {
    private static final String TAG = "SmearView";

    private static final int MAX_ANIMATION_TIME = 100 * 60 * 1000; // 100 min
    /**
     * Speed limit in pixels per second, matching computeCurrentVelocity(1000); slower moves stop
     * particle emission.
     */
    private static final float STOP_THRESHOLD = 30f;
    /**
     * Group key for the looping particle animation, used with restartGroup and stopGroup.
     */
    private static final int ANIMATION_TYPE_PARTICLE = 1000; // 数值无意义
    /**
     * Group key for the one-shot feather fade started on finger lift.
     */
    private static final int ANIMATION_TYPE_FEATHER = 1001; // 数值无意义
    /**
     * Scale passed to both blur renderers and to the renderer's draw calls.
     */
    private final float mBlurScale = 2.0f;
    /**
     * Kept for the particle shader and blur renderers, which take the context at creation.
     */
    private Context mContext;

    // 用于背景模式-外层线
    private final Path backgroundPath = new Path();
    // 工作线程使用，用于更新路径
    private final Path backgroundPathForWorkThread = new Path();
    // 背景画刷
    private Paint paint;
    // 亮色画刷
    private Paint colorfulPaint;
    // 辉光画刷
    private Paint glowPaint;
    // 高光圆
    private Paint circlePaint;
    // 粒子画刷
    private Paint mParticlePaint;
    // 粒子发射器
    private ParticleEmitter mParticleEmitter;
    // 粒子着色器
    private CircleGradientShader mParticleShade;
    // 模糊渲染器
    private BlurRender mBlurWhiteRenderer;
    /**
     * Blurs the colorful layer, while mBlurWhiteRenderer blurs the glow layer; both radii go
     * through setBlurWidth.
     */
    private BlurRender mBlurColorRenderer;

    // 最新坐标
    private float lastX, lastY;
    // 涂抹画刷宽度
    private float brushWidth;
    // 原始背景路径模糊画刷参数
    private float bgBlurWidth;
    // 涂抹形状及动画效果参数
    private SmearParams mSmearParams;
    // 彩色画刷模糊宽度
    private float colorBlurWidth;
    // 辉光画刷模糊宽度
    private float glowBlurWidth;
    // 细线渲染
    private OutlinePathLightFlowRender mOutlinePathLightFlowRender;

    /**
     * Obtained on the first event and fed every later event.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Holds the smear data; it is updated on the worker thread and drawn on the UI thread.
     */
    private SmearRenderer mRenderer;
    /**
     * Runs the particle and feather groups; created once and kept across parameter changes.
     */
    private AnimationController mAnimManager;
    /**
     * Set on finger lift and cleared by clear(); while true, touch input is ignored and per-frame
     * path copying stops.
     */
    private volatile boolean isComplete;
    /**
     * Default type used by every constructor to build the initial parameters.
     */
    private SmearType mSmearType = SmearType.SMEAR;
    /**
     * When false, onTouchEvent falls back to View and the owner must call handleMotionEvent
     * itself.
     */
    private boolean isSelfHandleTouchEvent = false;
    // 羽化动画时是否增大模糊半径
    private boolean isBlur = true;
    // 是否只绘制背景路径
    private boolean isHasOnlyBgPath = false;
    // 背景路径的平滑外轮廓（轮廓动画使用）
    private Path mSmoothOutlinePath;
    // 开启平滑线动画
    private boolean mShowOutline;
    // 更新路径时的步长（像素）
    private int mStepPx = 1;

    // 视图宽度
    private int mWidth;

    // 视图高度
    private int mHeight;

    // 工作线程
    private Handler mWorkerHandler;
    /**
     * Started by the constructors and again on attach after a detach; its looper runs path
     * updates, resets and outline builds in posting order.
     */
    private HandlerThread mWorkerThread;
    /**
     * Set when the feather animation ends; onDraw needs it before switching to the outline.
     */
    private boolean isFeatherEnd = false;

    /**
     * Environment values reused by setSmearType when it asks the factory for new parameters.
     */
    private boolean mIsNightMode = false;
    private boolean mEnableHdr = true;
    private int mRequestScene = 0;

    /**
     * 涂抹样式类型
     */
    public enum SmearType {
        SMEAR,          // 涂抹
        CIRCLE_SEARCH,  // 圈选
        CUSTOM          // 自定义
    }

    /**
     * 涂抹状态监听接口
     */
    public interface SmearStateListener {
        /**
         * 涂抹完成回调
         *
         * @param smearPath        涂抹路径
         * @param smearRectF 涂抹区域
         */
        void onSmearComplete(Path smearPath, RectF smearRectF);

        /**
         * 动画完成回调
         */
        void onFeatherEnd();
    }

    /**
     * Optional; every callback site checks for null.
     */
    private SmearStateListener mOnSmearStateListener;

    /**
     * Switches drawing to the plain background stroke only, and the per-frame worker task then
     * skips renderer path updates.
     */
    public void setHasOnlyBgPath(boolean hasOnlyBgPath) {
        isHasOnlyBgPath = hasOnlyBgPath;
        invalidate();
    }

    /**
     * Samples the stroke every 2 px, reduces the samples to an outer contour, and joins the
     * contour with quadratic curves into a closed loop; it runs on the worker thread after finger
     * lift.
     */
    private Path createSmoothOutlinePath(Path originPath, int width, int height) {
        // 计算路径的外围点
        PathMeasure pathMeasure = new PathMeasure(originPath, false);
        List<Point> points = new ArrayList<>();
        float[] pos = new float[2];
        // Positions are truncated to whole pixels, so nearby samples can repeat.
        for (float i = 0; i <= pathMeasure.getLength(); i += 2) {
            if (pathMeasure.getPosTan(i, pos, null)) {
                points.add(new Point((int) pos[0], (int) pos[1]));
            }
        }
        // Falls back to an empty list when the contour call fails, which gives an empty path
        // below.
        List<Point> outerPoints = getOuterContourSafely(points, width, height);
        Logger.debug(TAG, "outerPoints size:" + outerPoints.size());
        // 构建平滑的轮廓路径
        Path smoothPath = new Path();
        // Three or more points are joined in pairs, the first of each pair as control and the
        // pair's midpoint as end. With five points, curves use (p1, p2) and (p3, p4), then p4
        // curves back to p0; with four, only (p1, p2) runs and p3 closes the loop.
        if (outerPoints.size() >= 3) {
            Point start = outerPoints.get(0);
            smoothPath.moveTo(start.x, start.y);
            for (int i = 1; i < outerPoints.size() - 1; i += 2) {
                Point current = outerPoints.get(i);
                Point next = outerPoints.get(i + 1);
                // 使用二次贝塞尔曲线连接当前点和下一个点
                float controlX = current.x;
                float controlY = current.y;
                float endX = (current.x + next.x) / 2f;
                float endY = (current.y + next.y) / 2f;
                smoothPath.quadTo(controlX, controlY, endX, endY);
            }
            // 处理最后一个点
            Point last = outerPoints.get(outerPoints.size() - 1);
            smoothPath.quadTo(last.x, last.y, start.x, start.y);
        } else {
            // 如果点太少，直接连接
            for (Point point : outerPoints) {
                // Joins the zero to two points with straight lines; an empty list leaves the path
                // empty.
                smoothPath.lineTo(point.x, point.y);
            }
        }
        return smoothPath;
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.75 gives 11.0 + 0.5, truncated to 11.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Calls getOuterContour on an image-processing class found by name at run time; any exception,
     * or a result that is not a List, yields an empty list, and elements are cast to Point
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    private List<Point> getOuterContourSafely(List<Point> points, int width, int height) {
        try {
            // 加载目标类
            Class<?> clazz = Class.forName("com.vivo.livetextimageprocess.ImageProcessJni");
            // 获取带6个参数的静态方法
            Method method = clazz.getMethod("getOuterContour", List.class, int.class, int.class, float.class, float.class, float.class);
            // 执行静态方法（调用时第一个参数传null，因为是static方法）
            Object result = method.invoke(null, points, width, height, 0, 10, 3000);
            // 处理返回结果
            if (result instanceof List) {
                return (List<Point>) result;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getOuterContour not found", e);
        }
        return new ArrayList<>();
    }

    /**
     * 初始化工作线程
     */
    private void initHandlerThread() {
        // Gives path updates and outline building their own looper, off the UI thread.
        mWorkerThread = new HandlerThread("PathUpdateThread");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    /**
     * 初始化粒子效果
     */
    private void initParticleEffect() {
        // Builds a fresh shader, paint and emitter from the current parameters; clear() calls it
        // again, so every new stroke starts with a new emitter.
        mParticleShade = new CircleGradientShader(mContext);
        mParticleShade.setFeather(0.5f);
        mParticlePaint = new Paint();
        mParticlePaint.setShader(mParticleShade);
        PaintUtil.applyStyle(mParticlePaint, true, mSmearParams.particlePaintParam);
        mParticleEmitter = new ParticleEmitter(mParticlePaint);
        mParticleEmitter.setParticleSize(5.0f);
        mParticleEmitter.setEnabled(true);
        mParticleEmitter.setEmitRate(mSmearParams.emitRate);
        mParticleEmitter.setLifetime(1000);
        mParticleEmitter.setLooping(true);
        mParticleEmitter.setSpeed(0.6667f);
        mParticleEmitter.setBlendMode(ParticleEmitter.BLEND_MODE);
        mParticleEmitter.setOrigin(mSmearParams.originX, mSmearParams.originY);
        mParticleEmitter.setAngle(mSmearParams.angle);
        mParticleEmitter.setSpread(mSmearParams.spread);
        mParticleEmitter.setEmitShape(ParticleEmitter.EMIT_SHAPE);
        mParticleEmitter.setRotation(mSmearParams.rotation);
        mParticleEmitter.setVelocityRange(mSmearParams.velocityMin, mSmearParams.velocityMax);
        mParticleEmitter.setScaleRange(0.5f, 1.0f);
        mParticleEmitter.setOffset(0f, 0f);
        float[] startColor = toFloat4(mSmearParams.startColor);
        float[] endColor = toFloat4(mSmearParams.endColor);
        // The start color takes its RGB from the parameters but a fixed alpha of 0.5, while the
        // end color keeps its own alpha.
        mParticleEmitter.setStartColor(startColor[0], startColor[1], startColor[2], 0.5f, 0f, 0f, 0f, 1f);
        mParticleEmitter.setEndColor(endColor[0], endColor[1], endColor[2], endColor[3], 0f, 0f, 0f, 0f);
    }

    /**
     * Converts the parameter sizes to pixels and configures paints, renderers and both animations;
     * existing objects are reused and reconfigured, so it can run again when parameters change.
     */
    private void initView() {
        Logger.debug(TAG, "initView");
        PaintUtil.init(getContext());
        MethodInvoker.invoke(this, "setNightMode", new Class[]{int.class}, new Object[]{0});
        brushWidth = dpToPx(mSmearParams.brushWidthDp);
        bgBlurWidth = dpToPx(mSmearParams.bgBlurDp);
        colorBlurWidth = dpToPx(mSmearParams.colorBlurDp);
        glowBlurWidth = dpToPx(mSmearParams.glowBlurDp);
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(mSmearParams.brushColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (bgBlurWidth != 0) {
            paint.setMaskFilter(new BlurMaskFilter(bgBlurWidth, BlurMaskFilter.Blur.NORMAL));
        }
        if (colorfulPaint == null) {
            colorfulPaint = new Paint();
        }
        PaintUtil.applyStyle(colorfulPaint, true, mSmearParams.colorfulPaintParam);
        if (glowPaint == null) {
            glowPaint = new Paint();
        }
        PaintUtil.applyStyle(glowPaint, true, mSmearParams.glowPaintParam);
        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setMaskFilter(new BlurMaskFilter(dpToPx(mSmearParams.circleBlurDp), BlurMaskFilter.Blur.NORMAL));
        PaintUtil.applyStyle(circlePaint, true, mSmearParams.colorfulPaintParam);
        if (mRenderer == null) {
            mRenderer = new SmearRenderer(this);
        }
        if (mOutlinePathLightFlowRender == null) {
            mOutlinePathLightFlowRender = new OutlinePathLightFlowRender(getContext());
        }
        // The emitter is built here only the first time; clear() rebuilds it for each stroke.
        if (mParticleEmitter == null) {
            initParticleEffect();
        }
        if (mBlurWhiteRenderer == null) {
            mBlurWhiteRenderer = new BlurRender(mContext, null, mBlurScale);
        }
        // Both blur radii start at their base widths, and the feather animation raises them from
        // there.
        setBlurWidth(mBlurWhiteRenderer, glowBlurWidth);
        if (mBlurColorRenderer == null) {
            mBlurColorRenderer = new BlurRender(mContext, null, mBlurScale);
        }
        setBlurWidth(mBlurColorRenderer, colorBlurWidth);
        if (mAnimManager == null) {
            mAnimManager = new AnimationController();
            mAnimManager.setFrameRate(SmearConstants.FRAME_RATE);
        }
        // 粒子动画
        AnimationItem particleAnimationItem = new AnimationItem(0, MAX_ANIMATION_TIME, new LinearInterpolator(),
                progress -> {
                    // Progress from 0 to 1 over the long duration becomes elapsed milliseconds;
                    // for example 0.001 is 6,000 ms.
                    mParticleEmitter.update((long) (progress * MAX_ANIMATION_TIME));
                    // 涂抹未完成时，在工作线程中同步背景路径并更新渲染
                    if (!isComplete && mWorkerHandler != null) {
                        // Runs on the worker: the shared path is copied under its lock, so the
                        // renderer reads a snapshot while touch input keeps extending the
                        // original.
                        mWorkerHandler.post(() -> {
                            long startTime = System.currentTimeMillis();
                            if (!isHasOnlyBgPath) {
                                synchronized (backgroundPath) {
                                    backgroundPathForWorkThread.set(backgroundPath);
                                }
                                mRenderer.updatePath(backgroundPathForWorkThread, mStepPx);
                            }
                        });
                    }
                    // Redraws every frame, also after completion, until clear() or the feather end
                    // stops this group.
                    invalidate();
                }, () -> Logger.debug(TAG, "particle animation end"));
        mAnimManager.addAnimation(ANIMATION_TYPE_PARTICLE, particleAnimationItem);

        // 羽化动画
        AnimationItem featherAnimationItem = new AnimationItem(0, mSmearParams.featherDuration, new LinearInterpolator(),
                progress -> {
                    // Value runs from 1 down to 0. With minScale 0.8 at progress 0.5, scale is 0.8
                    // + 0.2 × 0.5 = 0.9 and each alpha is 127.
                    final float value = 1.0f - progress;
                    final float minScale = mSmearParams.minScale;
                    mRenderer.setScale(minScale + (1.0f - minScale) * value);
                    if (isBlur) {
                        // Blur grows by up to blurDeltaDp over the fade, capped at 99 by
                        // setBlurWidth.
                        setBlurWidth(mBlurColorRenderer, colorBlurWidth + (1 - value) * dpToPx(mSmearParams.blurDeltaDp));
                        setBlurWidth(mBlurWhiteRenderer, glowBlurWidth + (1 - value) * dpToPx(mSmearParams.blurDeltaDp));
                    }
                    glowPaint.setAlpha((int) (value * 255));
                    colorfulPaint.setAlpha((int) (value * 255));
                    circlePaint.setAlpha((int) (value * 255));
                    if (mParticlePaint != null) {
                        mParticlePaint.setAlpha((int) (value * 255));
                    }
                    if (mParticleShade != null) {
                        // Particle feather rises from 0.5 to 1.0 as the fade runs.
                        mParticleShade.setFeather(0.5f + (1 - value) * 0.5f);
                    }
                    invalidate();
                }, () -> {
                    // On end the particle loop stops, the outline flow starts if its path is
                    // ready, and the listener is told.
                    mAnimManager.stopGroup(ANIMATION_TYPE_PARTICLE);
                    if (mSmoothOutlinePath != null) {
                        mOutlinePathLightFlowRender.startFlow();
                    }
                    isFeatherEnd = true;
                    if (mOnSmearStateListener != null) {
                        mOnSmearStateListener.onFeatherEnd();
                    }
                });
        mAnimManager.addAnimation(ANIMATION_TYPE_FEATHER, featherAnimationItem);
        // Each outline flow step triggers a redraw.
        mOutlinePathLightFlowRender.setProgressListener(progress -> invalidate());
    }

    /**
     * Caps the radius at 99; for example 120 becomes 99, while 40 passes unchanged.
     */
    private void setBlurWidth(BlurRender blurRender, float radius) {
        blurRender.setRadius(radius > 99.0f ? 99.0f : radius);
    }

    /**
     * Splits an ARGB int into 0 to 1 floats in RGBA order; the mask after each shift removes sign
     * extension, so 0x80FF0000 gives 1, 0, 0 and about 0.502.
     */
    private float[] toFloat4(int color) {
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;
        return new float[]{r, g, b, a};
    }

    /**
     * Returns the live parameter object held by the view.
     */
    public SmearParams getSmearParams() {
        return mSmearParams;
    }

    /**
     * 重置涂抹状态
     */
    public void clear() {
        Logger.debug(TAG, "clear");
        synchronized (backgroundPath) {
            backgroundPath.reset();
        }
        // Stopping both groups halts per-frame path copying and any running fade before state is
        // reset.
        mAnimManager.stopGroup(ANIMATION_TYPE_PARTICLE);
        mAnimManager.stopGroup(ANIMATION_TYPE_FEATHER);
        // Reopens the view to touch input and keeps the outline from drawing until the next
        // feather end.
        isComplete = false;
        isFeatherEnd = false;
        if (mRenderer != null) {
            mRenderer.clearState();
            if (mWorkerHandler != null) {
                // Posted to the worker so the reset runs after any path updates already queued
                // there.
                mWorkerHandler.post(() -> {
                    if (mRenderer == null) {
                        return;
                    }
                    backgroundPathForWorkThread.reset();
                    mRenderer.clearPathData();
                });
            }
        }
        // The outline is dropped only in outline mode.
        if (mShowOutline) {
            if (mSmoothOutlinePath != null && mOutlinePathLightFlowRender != null) {
                mSmoothOutlinePath = null;
                mOutlinePathLightFlowRender.reset();
            }
        }
        // Undoes the feather fade: base blur widths, no mask filters on the two smear paints, and
        // full alpha.
        setBlurWidth(mBlurColorRenderer, colorBlurWidth);
        setBlurWidth(mBlurWhiteRenderer, glowBlurWidth);
        colorfulPaint.setMaskFilter(null);
        glowPaint.setMaskFilter(null);
        colorfulPaint.setAlpha(255);
        glowPaint.setAlpha(255);
        circlePaint.setAlpha(255);
        // Replaces the emitter so the next stroke starts without old particles and with the
        // parameter emit rate instead of the zero set on lift.
        initParticleEffect();
        invalidate();
    }

    /**
     * 获取当前涂抹完成的原始路径
     *
     * @return 涂抹路径
     */
    public Path getSmearPath() {
        // Returns a copy made under the lock, so callers can keep it while a new stroke resets the
        // original.
        Path newPath = new Path();
        synchronized (backgroundPath) {
            newPath.set(backgroundPath);
        }
        return newPath;
    }

    /**
     * 获取当前涂抹完成的矩形范围
     *
     * @return 矩形范围
     */
    public RectF getSmearRectF() {
        RectF bounds = new RectF();
        synchronized (backgroundPath) {
            // An empty path gives an empty rectangle.
            backgroundPath.computeBounds(bounds, true);
        }
        return bounds;
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     */
    public void handleMotionEvent(MotionEvent event) {
        // Once a stroke is complete every event, touch-down included, is dropped, so a new stroke
        // needs an outside call to clear().
        if (isComplete) {
            Logger.debug(TAG, "isComplete:" + isComplete);
            return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event, lift included, feeds the tracker, which is kept across strokes.
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "ACTION_DOWN");
                // clear() also resets the worker copy and rebuilds the emitter before the new
                // stroke begins.
                clear();
                synchronized (backgroundPath) {
                    backgroundPath.reset();
                    backgroundPath.moveTo(x, y);
                }
                // The particle loop restarts with every touch-down and runs until the feather fade
                // ends or clear() stops it.
                mAnimManager.restartGroup(ANIMATION_TYPE_PARTICLE);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // 贝塞尔平滑
                float midX = (lastX + x) / 2;
                float midY = (lastY + y) / 2;
                synchronized (backgroundPath) {
                    // The previous point is the control and the midpoint the end, so the stroke
                    // passes through midpoints and bends at touch points: from (0, 0) to (10, 4)
                    // the end is (5, 2).
                    backgroundPath.quadTo(lastX, lastY, midX, midY);
                }
                mParticleEmitter.addEmitPoint(x, y);
                // Rotates the motion angle by 270 degrees into 0 to 360: moving right gives 0 +
                // 630 mod 360 = 270, moving down gives 90 + 630 = 720 mod 360 = 0.
                float direction = (float) ((Math.toDegrees(Math.atan2(y - lastY, x - lastX)) + 270 + 360) % 360);
                mParticleEmitter.setDirection(direction);
                lastX = x;
                lastY = y;
                mVelocityTracker.computeCurrentVelocity(1000);
                // Speed is the vector length: (18, 24) px/s gives 30, which is not below the
                // threshold and still emits.
                float vel = (float) Math.hypot(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                if (vel < STOP_THRESHOLD) {
                    mParticleEmitter.setEmitRate(0);
                } else {
                    mParticleEmitter.setEmitRate(mSmearParams.emitRate);
                }
                break;
        }
        // Lift is handled outside the switch, after the tracker has seen it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Marking complete first stops per-frame path copying and blocks later events before
            // the fade begins.
            isComplete = true;
            mAnimManager.restartGroup(ANIMATION_TYPE_FEATHER);
            mParticleEmitter.setEmitRate(0);
            if (mOnSmearStateListener != null) {
                // The listener gets a copy of the path and its bounds, not the live path.
                mOnSmearStateListener.onSmearComplete(getSmearPath(), getSmearRectF());
            }
            // 如果开启轮廓动画
            if (mShowOutline) {
                // The worker handler is null while detached and is recreated on attach.
                mWorkerHandler.post(() -> {
                    synchronized (backgroundPath) {
                        backgroundPathForWorkThread.set(backgroundPath);
                    }
                    // The contour is built on the worker from a snapshot; the renderer gets the
                    // path there, while the smooth-path field is set back on the UI thread, where
                    // onDraw reads it.
                    Path outlinePath = createSmoothOutlinePath(backgroundPathForWorkThread, mWidth, mHeight);
                    mOutlinePathLightFlowRender.setPath(outlinePath);
                    post(() -> {
                        mOutlinePathLightFlowRender.setSmoothPath(outlinePath);
                        mSmoothOutlinePath = outlinePath;
                    });
                });
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the worker only after a detach has dropped it, since the constructors already
        // started one.
        if (mWorkerThread == null) {
            initHandlerThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        if (mAnimManager != null) {
            mAnimManager.cancel();
        }
        if (mWorkerThread != null) {
            // quitSafely ends the looper after messages already due have run.
            mWorkerThread.quitSafely();
            mWorkerThread = null;
        }
        if (mWorkerHandler != null) {
            // 移除所有消息回调
            mWorkerHandler.removeCallbacksAndMessages(null);
            mWorkerHandler = null;
        }
        // The outline is rebuilt only by the next lift after reattaching.
        if (mSmoothOutlinePath != null && mOutlinePathLightFlowRender != null) {
            mSmoothOutlinePath = null;
            mOutlinePathLightFlowRender.reset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After the fade ends in outline mode, only the outline flow is drawn and the smear layers
        // are skipped.
        if (isComplete && mShowOutline && isFeatherEnd && mSmoothOutlinePath != null) {
            mOutlinePathLightFlowRender.draw(canvas);
            return;
        }
        // Drawing holds the path lock so the worker's snapshot copy and the draw never overlap.
        synchronized (backgroundPath) {
            if (isHasOnlyBgPath) {
                canvas.drawPath(backgroundPath, paint);
                return;
            }
            canvas.save();
            canvas.drawPath(backgroundPath, paint);
            canvas.restore();
        }
        // 绘制粒子及发光效果
        mParticleEmitter.drawParticles(canvas);
        // Layers go bottom to top: background stroke, particles, blurred colorful smear with
        // highlight circle, then blurred glow.
        mRenderer.drawColorfulSmear(canvas, colorfulPaint, mBlurScale, mBlurColorRenderer, circlePaint);
        mRenderer.drawGlowSmear(canvas, glowPaint, mBlurScale, mBlurWhiteRenderer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every renderer is sized here, the outline renderer only in outline mode; setShowOutline
        // covers a later switch.
        mRenderer.setSize(w, h);
        mWidth = w;
        mHeight = h;
        mBlurWhiteRenderer.setSize(w, h);
        mBlurColorRenderer.setSize(mWidth, mHeight);
        if (mShowOutline) {
            mOutlinePathLightFlowRender.setSize(mWidth, mHeight);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event, including those arriving after completion.
        if (isSelfHandleTouchEvent) {
            handleMotionEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    /**
     * 设置自定义涂抹样式类型
     *
     * @param smearType 画刷宽度
     */
    @Deprecated
    public void setCustomSmearType(int smearType) {
        // Marks the type custom and uses the argument directly as a stroke width in pixels; other
        // parameters stay as they are.
        mSmearType = SmearType.CUSTOM;
        brushWidth = smearType;
        paint.setStrokeWidth(brushWidth);
    }

    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        Logger.info(TAG, "setEffectEnv isNightMode = " + isNightMode
                + " , enableHdr = " + enableHdr + " , requestScene = " + requestScene);
        // Stored values apply to the next setSmearType; current parameters are not rebuilt, and
        // only the outline renderer gets them now.
        mIsNightMode = isNightMode;
        mEnableHdr = enableHdr;
        mRequestScene = requestScene;
        mOutlinePathLightFlowRender.setEffectEnv(isNightMode, enableHdr, requestScene);
    }
    
    /**
     * 设置状态监听器
     *
     * @param listener 接口实现
     */
    public void setOnSmearStateListener(SmearStateListener listener) {
        mOnSmearStateListener = listener;
    }

    public void setSelfHandleTouchEvent(boolean selfHandleTouchEvent) {
        isSelfHandleTouchEvent = selfHandleTouchEvent;
    }

    public void setShowOutline(boolean showOutline) {
        this.mShowOutline = showOutline;
        // Before the first layout the size is zero, and onSizeChanged sizes the outline renderer
        // later.
        if (mWidth > 0 && mHeight > 0) {
            mOutlinePathLightFlowRender.setSize(mWidth, mHeight);
        }
    }

    public void setSmearParams(SmearParams smearParams) {
        // Parameters must be stored before initView, which reads them throughout, and the renderer
        // is initialized afterwards.
        mSmearParams = smearParams;
        initView();
        mRenderer.init();
    }

    /**
     * 设置涂抹样式类型
     *
     * @param smearType 涂抹样式类型
     */
    public void setSmearType(SmearType smearType) {
        mSmearType = smearType;
        // Builds parameters for the type with the stored night-mode and HDR flags; requestScene is
        // not passed here.
        setSmearParams(SmearParamsFactory.create(mSmearType, mIsNightMode, mEnableHdr));
    }

    public SmearView(Context context) {
        super(context);
        // The context is stored and the worker started before setSmearType, because parameter
        // setup builds shaders and blur renderers from mContext and particle frames post to the
        // worker.
        mContext = context;
        initHandlerThread();
        // 设置默认涂抹类型
        setSmearType(mSmearType);
    }

    public SmearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup order as the one-argument constructor.
        mContext = context;
        initHandlerThread();
        // 设置默认涂抹类型
        setSmearType(mSmearType);
    }

    public SmearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same setup order as the one-argument constructor.
        mContext = context;
        initHandlerThread();
        // 设置默认涂抹类型
        setSmearType(mSmearType);
    }

    public SmearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Same setup order as the one-argument constructor.
        mContext = context;
        initHandlerThread();
        // 设置默认涂抹类型
        setSmearType(mSmearType);
    }
}
