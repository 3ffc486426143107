/*
 * Draws a light-effect border around a view in up to three kinds of layers: a flow-shader path
 * border, a glow shadow mesh, and either a solid or a gradient inner stroke. setStrokeConfig
 * creates the nodes for the enabled layers and installs refreshAll as the draw listener. Outline
 * points come from getOutlinePoints (custom circle, squircle, rounded rect or rect), and
 * buildPathSampler samples them into meshes; both are backed by the shared StrokeGeometryCache.
 * Sizing through setSize and updateSize sets the effect dimensions, the tilt and the angle offset.
 * While the effect is visible, gyroscope callbacks rotate the border, and when the angle settles
 * an animator fades the stroke out and back in. setStrokeConfig must run before sizing or drawing,
 * because the update methods use the nodes it creates.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.vivo.fastrenderengine.canvasrender.PathSampler;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.MeshNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.PathNode;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.gyroscope.SensorAngleManager;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import lighteffect.animation.AnimationItem;
import app.effect.DebugFlags;
import app.effect.GeometryUtils;
import app.effect.PathUtils2;
import helpers.VibrancyUtils;
import ui.colorball.FloatQuad;
import outlinekey.RoundRectKey;
import render.stroke.SolidInnerStrokeNode;
import render.stroke.VisibleArcUtil;
import util.DisplayUtils;
import util.Logger;
import util.MethodInvoker;
import util.Trace2;

import java.util.ArrayList;
import java.util.Arrays;

import cache.StrokeGeometryCache;

public class TrailInnerStrokeEffect extends BaseLightEffect {
    /**
     * getOutlinePoints writes this flag and the next one, one per outline kind. buildPathSampler
     * reuses a cached mesh only when the matching flag is true, so freshly collected points always
     * force a new sampling.
     */
    protected boolean usingCachedOutline;
    protected boolean usingCachedPathPoints;
    private float shadowWidth;
    private float effectHeight;
    /**
     * This field and baseWidth hold the last size given to updateSize. They size the circle custom
     * path and key the custom-path outline cache, and setSize substitutes them when useFixedSize
     * is false.
     */
    private int baseHeight;
    private FlowEffectShader borderShader;
    private GlowShader glowShader;
    private float effectWidth;
    private SolidInnerStrokeNode strokeNode;
    private PathNode pathDrawable;
    private float sizeScaleY;
    private GradientInnerStrokeNode gradientStrokeNode;
    private MeshNode shadowDrawable;
    private float sizeScaleX;
    private int baseWidth;
    private float strokeWidth;
    /**
     * Peak stroke alpha in the range 0..1. Show and hide progress multiply it before it reaches
     * the stroke nodes, and setStrokeAlpha maps 0..255 into it.
     */
    private float strokeAlpha = 0.5f;
    /**
     * Visibility factor in the range 0..1 that the show and hide groups step; 1 means fully shown.
     */
    private float showProgress = 1;
    private boolean useFixedSize = true;
    /**
     * getCurrentAngle subtracts rotateOffsetAngle from this value. updateSize recomputes the
     * offset only while this is 0.
     */
    private float rotateAngle = 0;
    private float rotateOffsetAngle = 0;
    /**
     * strokeMode 1 makes updateSize install a circle outline. strokeStyle 0 means no stroke, 3 a
     * solid node, and any other value a gradient node. shadowType 0 means no glow. Any non-zero
     * borderType enables the flow border.
     */
    private int strokeMode = 1;
    private int strokeStyle = 0;
    private int shadowType = 0;
    private int borderType = 0;
    private boolean scaleEnabled = false;
    private float scaleFactor3 = 1.02f;
    private float animDuration = 800.0f;
    private boolean isDarkMode = false;
    private VisibleArcUtil meshSolver;
    /**
     * Alpha in the range 0..1 that the reset animation fades back to. It is copied from the border
     * color's alpha or set by setBorderAlpha.
     */
    private float borderAlpha = 0.5f;
    /**
     * Kept so that a new settle event can cancel the fade that is still running.
     */
    private AnimatorSet resetAnimatorSet;

    private PathInterpolator showInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private int showDuration = 300;
    private PathInterpolator hideInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private int hideDuration = 300;
    private boolean interactive = true;

    /**
     * Outline points that buildOutlinePath memoizes; they are also passed to the gradient node's
     * progress. Setting this to null makes the next build call getOutlinePoints again.
     */
    private ArrayList<Float> cachedOutlinePoints;
    private final Object lock = new Object();

    /**
     * Per-corner rounding flags, read by getOutlinePoints in the order top-left, top-right,
     * bottom-right, bottom-left. The constructor sets all of them true.
     */
    private final boolean[] outlineCorners = new boolean[4];
    private boolean useMeshCache = true;

    /**
     * Wall-clock time of the last applied reset-animation frame. It is zeroed at each start so the
     * first frame is not throttled.
     */
    private long lastUpdateTime = 0;

    private boolean paused = false;
    /**
     * Passed to the parent's material methods only when greater than 0.
     */
    private int materialGroupId = -1;

    /**
     * Each sample adds the manager's cached rotate angle to the current angle, wraps the sum into
     * [0, 360) and redraws. For example, a current angle of 350 plus 20 gives 10.
     */
    private final SensorAngleManager.SensorAngleCallback sensorListener = new SensorAngleManager.SensorAngleCallback() {
        @Override
        public void onSensorData(SensorData sensorData) {
            final float angle = SensorAngleManager.getInstance().getRotateAngleCache(sensorData);
            float borderAngle = normalizeAngle(getCurrentAngle() + angle);
            setBorderAngle(borderAngle);
            redrawBorder();
        }

        @Override
        public boolean onAngleStable2(SensorData data) {
            // When the angle settles, the stroke fades out and back in, and its angle is reset at
            // the start of the fade-in.
            startResetAngleAnimator();
            return true;
        }

        @Override
        public void onAngleReset() {
            // Drops the sensor contribution, so the border returns to its base angle.
            float borderAngle = normalizeAngle(getCurrentAngle());
            setBorderAngle(borderAngle);
            redrawBorder();
        }
    };

    /**
     * Sets all corners rounded, a 1.5 dp stroke and squircle outlines. It then registers show
     * group 1001 (350 ms) and hide group 1002 (1000 ms). Their progress callbacks step
     * showProgress, and their second lambdas pin it to 1 or 0.
     */
    public TrailInnerStrokeEffect(Context context) {
        super(context);
        Arrays.fill(outlineCorners, true);
        strokeWidth = DisplayUtils.dpToPx(context, 1.5f);
        setSquircleEnabled(true);
        meshSolver = new VisibleArcUtil();

        TrailInnerStrokeEffect effect = this;
        registerGroupCallback(1001,
                new AnimationItem(0, 350, new PathInterpolator(0.33f, 0, 0.67f, 1),
                        (progress1, frameInterval) -> effect.onShowProgress(progress1, frameInterval), () -> effect.resetShowScale()));

        registerGroupCallback(1002,
                new AnimationItem(0, 1000,
                        (progress, value) -> effect.onHideProgress(progress, value), () -> effect.resetHideScale()));
    }

    /**
     * Builds the circle inscribed in the width × height box at the effect's top-left, with radius
     * half the shorter side. For example, 200 × 100 at (0,0) gives center (100,50) and radius 50.
     */
    private Path createCirclePath(float width, float height) {
        Path circlePath = new Path();
        circlePath.addCircle(getLeft() + width / 2f, getTop() + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        return circlePath;
    }

    /**
     * The node's color comes from getBorderColor, and its alpha becomes borderAlpha. In light
     * mode, 0x55 gives 85/255 ≈ 0.333.
     */
    private void initGradientStrokeNode() {
        float[] color = colorToFloats(getBorderColor());
        if (color.length > 3) {
            borderAlpha = color[3];
        }
        gradientStrokeNode = new GradientInnerStrokeNode(context, color);
        addNode(gradientStrokeNode);
    }

    private void initBorderDrawable() {
        borderShader = new FlowEffectShader(context);
        // Position and color are fixed here. uLength and uOffset are set later by drawGradientPath
        // and setBorderAngle.
        borderShader.setPosition(0.02f, 0.01f);
        borderShader.setColorUniform(colorToFloats(0xFFF7F7F7));

        Paint paint = new Paint();
        paint.setShader(borderShader);
        pathDrawable = new PathNode(paint);
        addNode(pathDrawable);
    }

    /**
     * Collects outline points once with a step of 4 and reuses them until cachedOutlinePoints is
     * cleared. length is the strip width, and pathId keeps the cache slots apart:
     * updateStrokeNodes uses 1 and updateShadowMesh uses 2.
     */
    private PathSampler buildOutlinePath(float length, float progressOffset, int pathId) {

        if (cachedOutlinePoints == null) {
            Trace2.begin("getOutlinePathPoints");
            cachedOutlinePoints = getOutlinePoints(outlineCorners, 4f);
            Trace2.end();
        }
        return buildPathSampler(cachedOutlinePoints, length, progressOffset, true, pathId);
    }

    /**
     * Fades the stroke alpha from its current value to 0 over 500 ms, waits 100 ms, then fades it
     * up to borderAlpha over 500 ms. The angle is recomputed without sensor rotation when the
     * fade-in starts. Both finishing and cancelling pin the alpha to borderAlpha, so an
     * interrupted run does not leave the stroke dim. The alpha only reaches the stroke nodes when
     * strokeStyle is not 0.
     */
    private void startResetAngleAnimator() {
        // 回弹后的边框阴影动画alpha
        float showAlpha = gradientStrokeNode != null ? gradientStrokeNode.getAlpha() : 0.5f;// 为空时默认 0.5f
        float targetAlpha = borderAlpha;
        final float showAlphaCopy = showAlpha;
        Logger.i("TrailInnerStrokeEffect", "createResetAngleAnimator mRotateOffsetAngle = " + rotateOffsetAngle + ", showAlpha = " + showAlpha + ", targetAlpha = " + targetAlpha);
        // Restarting the throttle clock lets the first frame of the new run apply at once.
        lastUpdateTime = 0;

        // 创建边框阴影回弹后重置角度的动画监听器
        AnimatorListenerAdapter updateAngleAnim = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setBorderAngle(normalizeAngle(getCurrentAngle()));
                redrawBorder();
            }
        };

        // 创建边框阴影动画的变化监听器
        ValueAnimator.AnimatorUpdateListener alphaUpdaterListener = animation -> onResetAnimatorUpdate(animation);

        // 创建边框阴影的 alpha 取消动画并添加变化和更新监听器
        ValueAnimator cancelAlphaAnim = ValueAnimator.ofFloat(showAlpha, 0f);
        cancelAlphaAnim.setDuration(500);
        cancelAlphaAnim.setInterpolator(new LinearInterpolator());
        cancelAlphaAnim.addUpdateListener(alphaUpdaterListener);

        // 创建边框阴影的 alpha 重新展示动画并添加变化和更新监听器
        ValueAnimator showAlphaAnim = ValueAnimator.ofFloat(0f, targetAlpha);
        showAlphaAnim.setDuration(500);
        showAlphaAnim.setStartDelay(100);
        showAlphaAnim.setInterpolator(new LinearInterpolator());
        showAlphaAnim.addUpdateListener(alphaUpdaterListener);
        showAlphaAnim.addListener(updateAngleAnim);

        // 停掉原有的动效，再重新播放
        if (resetAnimatorSet != null && resetAnimatorSet.isRunning()) {
            resetAnimatorSet.removeAllListeners();
            resetAnimatorSet.cancel();
        }

        // 创建顺序播放动画集合并添加监听事件
        resetAnimatorSet = new AnimatorSet();
        resetAnimatorSet.playSequentially(cancelAlphaAnim, showAlphaAnim);
        resetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.i("TrailInnerStrokeEffect", "createResetAngleAnimator(): onAnimationCancel, showAlpha = " + showAlphaCopy + ", targetAlpha = " + targetAlpha);
                setLayerAlpha(targetAlpha, 0);
                redrawBorder();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.i("TrailInnerStrokeEffect", "createResetAngleAnimator(): onAnimationEnd, showAlpha = " + showAlphaCopy + ", targetAlpha = " + targetAlpha);
                setLayerAlpha(targetAlpha, 0);
                redrawBorder();
            }
        });

        // 开始播放动效集合
        resetAnimatorSet.start();
    }

    /**
     * The shadow type picks the strip width and the glow color. Type 1 uses 2 × 1.5 dp and
     * 0x33FFFFFF, which colorToFloats turns into {1, 1, 1, 0.2}. Type 2 uses 2 × 4 dp and type 3
     * uses 2 × 1 dp. Any other value is rewritten to type 1. The glow starts at alpha 0.1, the
     * same ceiling that show and hide progress apply.
     */
    private void initShadowDrawable() {

        int color;

        if (shadowType == 1) {
            shadowWidth = DisplayUtils.dpToPx(context, 1.5f) * 2;
            color = 0x33FFFFFF;
        } else if (shadowType == 2) {
            shadowWidth = DisplayUtils.dpToPx(context, 4) * 2;
            color = 0x66FFFFFF;
        } else if (shadowType == 3) {
            shadowWidth = DisplayUtils.dpToPx(context, 1) * 2;
            color = 0xA3FFFFFF;
        } else {
            shadowType = 1;
            shadowWidth = DisplayUtils.dpToPx(context, 1.5f) * 2;
            color = 0x33FFFFFF;
        }
        glowShader = new GlowShader(context);
        glowShader.setAlpha(0.1f);
        glowShader.setScale(1.0f);
        glowShader.setColor(colorToFloats(color));
        Paint paint = new Paint();
        paint.setShader(glowShader);
        shadowDrawable = new MeshNode(paint);
        addNode(shadowDrawable);
    }

    private void initStrokeNode() {
        strokeNode = new SolidInnerStrokeNode(context, colorToFloats(getBorderColor()));
        addNode(strokeNode);
    }

    /**
     * Both colors are white; dark mode uses the lower alpha, 0x31 against 0x55.
     */
    private int getBorderColor() {
        // 边框颜色
        return isDarkMode ? 0x31FFFFFF : 0x55FFFFFF;
    }

    /**
     * Returns the shared cached mesh when the cache holds one for the same style, length, offset,
     * closed flag and direction, and the matching using-cached flag says the points were not
     * rebuilt. Otherwise it samples the points and stores the result, keeping custom-path meshes
     * and outline meshes in separate slots. Closed paths are sampled with a direction and open
     * ones without.
     */
    protected PathSampler buildPathSampler(ArrayList<Float> path, float length, float progressOffset, boolean closed, int style) {
        StrokeGeometryCache geometryCache = StrokeGeometryCache.getInstance();
        boolean pathMeshCached = geometryCache.isMeshCached(style, length, progressOffset, closed, reverseDirection);
        boolean customMeshCached = StrokeGeometryCache.getInstance().isPathMeshCached(style, length, progressOffset, closed, reverseDirection);

        // 自定义形状的描边缓存
        if (customPath != null && usingCachedPathPoints && customMeshCached) {
            return StrokeGeometryCache.getInstance().getPathMesh(style);
        }
        // 圆角矩形或squircle的描边缓存
        else if (customPath == null && usingCachedOutline && pathMeshCached) {
            return StrokeGeometryCache.getInstance().getMesh(style);
        }

        // 缓存完全失效，重新生成
        PathSampler border = new PathSampler();
        int pathLength = path.size();
        Float[] pathArray = new Float[pathLength];
        if (closed) {
            border.sampleWithDirection(path.toArray(pathArray), length, progressOffset, reverseDirection, true);
        } else {
            border.sample(path.toArray(pathArray), length, progressOffset, false);
        }

        if (customPath != null) {
            StrokeGeometryCache.getInstance().cachePathMesh(style, border, length, progressOffset, closed, reverseDirection);
        } else {
            StrokeGeometryCache.getInstance().cacheMesh(style, border, length, progressOffset, closed, reverseDirection);
        }
        return border;
    }

    /**
     * Custom paths are cached by size and origin, and round rects by bounds, radius, corner flags
     * and step. Each branch sets its own using-cached flag, which buildPathSampler reads next.
     */
    protected ArrayList<Float> getOutlinePoints(boolean[] corners, float pathWindowSize) {
        // A cached custom outline is reused only while useMeshCache is true. Newly collected
        // points replace the cached entry under the same key.
        if (customPath != null) {
            if (useMeshCache && StrokeGeometryCache.getInstance().isOutlineCached(new FloatQuad(baseWidth, baseHeight, getLeft(), getTop()))) {
                usingCachedPathPoints = true;
                return StrokeGeometryCache.getInstance().getCachedOutline();
            }
            ArrayList<Float> pathPoints = new ArrayList<>();
            PathUtils2.collectPathPointsWithStep(customPath, pathPoints, pathWindowSize);
            usingCachedPathPoints = false;
            StrokeGeometryCache.getInstance().cacheOutline(new FloatQuad(baseWidth, baseHeight, getLeft(), getTop()), pathPoints);
            return pathPoints;
        }

        // 创建缓存键并检查是否已经生成过相同的圆角矩形
        RoundRectKey cacheKey = new RoundRectKey(getLeft(), getTop(), getRight(), getBottom(), cornerRadius, StrokeGeometryCache.getInstance().getCornerFlags(corners), pathWindowSize);
        if (StrokeGeometryCache.getInstance().isRoundRectCached(cacheKey)) {
            usingCachedOutline = true;
            return StrokeGeometryCache.getInstance().getCachedRoundRect();
        }

        // 创建或重用路径对象
        if (cachedPath == null) {
            cachedPath = new Path();
        }

        ArrayList<Float> pathPoints = new ArrayList<>();

        // 根据是否启用 squircle 来构建轮廓路径
        if (squircleEnabled && corners.length == 4) {
            if (isAllTrue(corners)) {
                PathUtils2.buildSquirclePath(cachedPath, getLeft(), getTop(), getRight(), getBottom(), cornerRadius, true, true, true, true);
            } else {
                PathUtils2.buildSquirclePath(cachedPath, getLeft(), getTop(), getRight(), getBottom(), cornerRadius, corners[0], corners[1], corners[2], corners[3]);
            }
        } else {
            // cachedPath is reused between calls, so it is cleared first; otherwise the new shape
            // would be appended to the old one.
            cachedPath.reset();
            // A zero radius, or a corner array whose length is not 4, draws a plain rectangle.
            if (cornerRadius != 0 && corners.length == 4) {

                // Each flag becomes either cornerRadius or 0. addRoundRect takes x/y pairs in
                // top-left, top-right, bottom-right, bottom-left order. For example, flags
                // {t,f,t,f} with radius 12 give {12,12,0,0,12,12,0,0}.
                float topLeftRadius = corners[0] ? cornerRadius : 0;
                float topRightRadius = corners[1] ? cornerRadius : 0;
                float bottomRightRadius = corners[2] ? cornerRadius : 0;
                float bottomLeftRadius = corners[3] ? cornerRadius : 0;

                float[] radii = new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius
                };

                // 创建单个圆角矩形
                cachedPath.addRoundRect(getLeft(), getTop(), getRight(), getBottom(), radii, Path.Direction.CW);
            } else {
                // 构建简单矩形路径
                cachedPath.addRect(getLeft(), getTop(), getRight(), getBottom(), Path.Direction.CW);
            }
        }

        // 收集路径点
        Path outlinePath = cachedPath;
        if (pathPoints.isEmpty()) {
            PathUtils2.collectPathPointsWithStep(outlinePath, pathPoints, pathWindowSize);
        }

        // 缓存生成的圆角矩形
        StrokeGeometryCache.getInstance().cacheRoundRect(cacheKey, pathPoints);

        // 更新缓存标志并返回结果
        usingCachedOutline = false;
        return pathPoints;
    }

    /**
     * This is the base angle before any sensor rotation is added.
     */
    private float getCurrentAngle() {
        return rotateAngle - rotateOffsetAngle;
    }

    /**
     * Unpacks an ARGB int into RGBA floats in the range 0..1, and the result always has four
     * entries. For example, 0x80FF0000 gives {1, 0, 0, 0.502}. Masking after the shift keeps the
     * alpha correct for negative ints.
     */
    private float[] colorToFloats(int color) {
        return new float[]{
                ((color >> 16) & 0xFF) / 255.0f,
                ((color >> 8) & 0xFF) / 255.0f,
                ((color & 0xFF)) / 255.0f,
                ((color >> 24) & 0xFF) / 255.0f,
        };
    }

    /**
     * A null array or an empty array counts as all true.
     */
    private boolean isAllTrue(boolean[] array) {
        if (array == null) return true;
        for (boolean b : array) if (!b) return false;
        return true;
    }

    /**
     * Skips frames that come less than 30 ms after the last applied one, so about 33 updates per
     * second at most reach the nodes. The end and cancel handlers set the final alpha, so a
     * skipped last frame does no harm.
     */
    private void onResetAnimatorUpdate(ValueAnimator animation) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < 30) {
            return;    // 两次刷新至少间隔 30ms
        }
        lastUpdateTime = currentTime;
        float animatedAlpha = (Float) animation.getAnimatedValue();
        setLayerAlpha(animatedAlpha, 0);
        redrawBorder();
    }

    /**
     * Advances by frame time over the group's 350 ms and ignores the progress argument; for
     * example, 16 ms adds about 0.046. Stroke alpha becomes progress × strokeAlpha, and glow alpha
     * becomes progress × 0.1.
     */
    private void onShowProgress(float progress, int deltaTime) {
        showProgress = Math.min(1.0f, showProgress + deltaTime / 350f);
        setLayerAlpha(showProgress * strokeAlpha, 0);
        setLayerAlpha(showProgress * 0.1f, 1);
    }

    private void resetShowScale() {
        showProgress = 1;
    }

    /**
     * Decreases over the hide group's 1000 ms and clamps at 0; for example, 16 ms removes 0.016.
     */
    private void onHideProgress(float progress, int deltaTime) {
        showProgress = Math.max(0.0f, showProgress - deltaTime / 1000f);
        setLayerAlpha(showProgress * strokeAlpha, 0);
        setLayerAlpha(showProgress * 0.1f, 1);
    }

    private void resetHideScale() {
        showProgress = 0;
    }

    /**
     * This is the draw listener. Clearing cachedOutlinePoints before the shadow and stroke updates
     * makes each refresh collect outline points again, from StrokeGeometryCache when the key
     * matches, so changed bounds are picked up.
     */
    private void refreshAll() {
        drawGradientPath();
        cachedOutlinePoints = null;
        updateShadowMesh();
        updateStrokeNodes();
    }

    /**
     * Divides both angles by 360 before handing them to the gradient node; for example, 90 becomes
     * 0.25.
     */
    private void applyTilt(float tiltAngleX, float tiltAngleY) {
        gradientStrokeNode.setTilt(tiltAngleX / 360.0f, tiltAngleY / 360.0f);
    }

    /**
     * Java % keeps the sign of its left operand, so negative results are shifted up. For example,
     * -30 becomes 330, and 725 becomes 5.
     */
    private float normalizeAngle(float angle) {
        float result = angle % 360.0f;
        return result < 0 ? result + 360.0f : result;
    }

    private void redrawBorder() {
        if (!paused) {
            notifyInvalidate();
        } else {
            Logger.d("TrailInnerStrokeEffect", "redrawBorderHL but pauseBorderHlDraw");
        }
    }

    /**
     * A content type of -1 falls back to type 2. The two material methods are invoked by name, and
     * only for a positive group id. Disabling clears the parent's vibrancy only when the base
     * class reports no active vibrancy, while the paint flag follows isEnable in both cases.
     */
    private void applyVibrancy(boolean isEnable, View parent, @Nullable Paint paint) {
        if (isEnable) {
            if (getContentType() == -1) {
                VibrancyUtils.setVibrancy(parent, 2, 1, 2);
            } else {
                VibrancyUtils.setVibrancy(parent, getContentType(), 1, 2);
            }
            if (materialGroupId > 0) {
                MethodInvoker.invoke(parent, "setMaterialGroupID", new Class[]{int.class, int.class}, new Object[]{materialGroupId, 1});
                MethodInvoker.invoke(parent, "setMaterialForceUpdateBg", new Class[]{boolean.class, int.class}, new Object[]{false, 1});
            }
        } else if (!isVibrancyActive()) {
            VibrancyUtils.clearVibrancy(parent, 1, 2);
        }
        if (paint != null) {
            MethodInvoker.invoke(paint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{isEnable});
        }
    }

    /**
     * The flow shader receives the angle unchanged, while the gradient node receives it divided by
     * 360; for example, 90 becomes 0.25.
     */
    private void setBorderAngle(float angle) {
        if (borderShader != null) {
            borderShader.setOffset(angle);
        }
        if (gradientStrokeNode != null) {
            gradientStrokeNode.setAngle(angle / 360f);
        }
    }

    /**
     * Type 0 targets the stroke nodes and does nothing when strokeStyle is 0. Type 1 targets the
     * glow and does nothing when shadowType is 0. Any other type has no effect.
     */
    private void setLayerAlpha(float alpha, int type) {
        switch (type) {
            case 0:
                if (strokeStyle != 0) {
                    if (gradientStrokeNode != null) {
                        gradientStrokeNode.setAlpha(alpha);
                    }
                    if (strokeNode != null) {
                        strokeNode.setAlpha(alpha);
                    }
                }
                break;
            case 1:
                if (shadowType != 0) {
                    if (glowShader != null) {
                        glowShader.setAlpha(alpha);
                    }
                }
                break;
        }
    }

    /**
     * 绘制渐变边框路径
     */
    private void drawGradientPath() {
        // borderType non-zero is also the only case in which initBorderDrawable created
        // pathDrawable and borderShader.
        if (borderType == 0) return;
        Path cornerPrism = new Path();
        Trace2.begin("TrailInnerStrokeEffect.DrawPath gradient");
        buildCornerPath(cornerPrism, 0, outlineCorners);
        Trace2.end();
        pathDrawable.setPath(cornerPrism);
        pathDrawable.setSize(effectWidth, effectHeight);
        borderShader.setLength(effectWidth, effectHeight);
    }

    private void updateShadowMesh() {
        // The condition repeats the one in setStrokeConfig, since shadowDrawable exists only then.
        // The shadow is sampled with offset 1 in slot 2. When the sampled vertices are null, the
        // previous mesh stays in place.
        if (shadowType != 0 && DebugFlags.isInnerLightEnabled()) {
            Trace2.begin("TrailInnerStrokeEffect.OutlineMesh shadow");
            PathSampler shadowPath = buildOutlinePath(shadowWidth, 1, 2);
            Trace2.end();
            if (shadowPath.getVertices() != null) {
                shadowDrawable.setVertices(shadowPath.getVertices());
                shadowDrawable.setTexCoords(shadowPath.getTexCoords());
                shadowDrawable.setIndices(shadowPath.getIndices());
            }
        }
    }

    private void updateMeshScale() {
        if (gradientStrokeNode == null) {
            return;
        }
        // Elongated shapes, as VisibleArcUtil judges them for this mode and size, take their tilt
        // from the solver callback; other shapes get the same fixed tilt on both axes.
        if (VisibleArcUtil.isElongatedRect(strokeMode, effectWidth, effectHeight)) {
            meshSolver.calculateStrokeLength(effectWidth, effectHeight, isDarkMode, (angleX, angleY) -> applyTilt(angleX, angleY));
        } else {
            gradientStrokeNode.setTilt(0.22222222f, 0.22222222f);
        }
    }

    /**
     * The stroke is sampled with offset 0 in slot 1. Style 3 binds it to the solid node. Other
     * styles bind it to the gradient node, which also gets tilt and the outline points.
     * buildOutlinePath runs first, so cachedOutlinePoints is filled before those points are
     * converted.
     */
    private void updateStrokeNodes() {
        if (strokeStyle == 0) return;
        Trace2.begin("TrailInnerStrokeEffect.updateFlowNode");
        PathSampler outlineMesh = buildOutlinePath(strokeWidth, 0, 1);
        Trace2.end();
        Logger.i("TrailInnerStrokeEffect", "updateStrokeNode mStrokeWidth:" + strokeWidth);
        if (strokeStyle == 3) {
            if (strokeNode != null) {
                strokeNode.bind(outlineMesh);
                strokeNode.setSize(effectWidth, effectHeight);
            }
        } else {
            Float[] floats = GeometryUtils.toFloatObjectArray(cachedOutlinePoints);
            if (gradientStrokeNode != null) {
                gradientStrokeNode.bind(outlineMesh);
                gradientStrokeNode.setSize(effectWidth, effectHeight);
                updateMeshScale();
                gradientStrokeNode.updateProgress(strokeMode, floats);
            }
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public void setEffectEnv(boolean newIsDarkMode, boolean newIsGlassMode, int configChanges) {
        // Only config-change values 8000 and 7000 act here. Dark mode uses white with alpha 14/255
        // ≈ 0.055, and light mode uses black with alpha 7/255. An effect with showProgress at 0
        // gets border alpha 0.
        if (configChanges == 8000 || configChanges == 7000) {
            // The width is read from 1.5 dp again, so a density change resizes the stroke; it is
            // marked dirty only when the value differs.
            if (strokeWidth != DisplayUtils.dpToPx(context, 1.5f)) {
                strokeWidth = DisplayUtils.dpToPx(context, 1.5f);
                markDirty();
            }
            int targetColor;
            int targetTintAlpha;
            if (newIsDarkMode) {
                targetColor = 0xFFFFFFFF;
                targetTintAlpha = 14;
            } else {
                targetColor = 0xFF000000;
                targetTintAlpha = 7;
            }
            // For type 0, the gradient node takes getBorderColor() rather than targetColor, and
            // only the solid node uses targetColor. setBorderAlpha runs afterwards, so its value
            // overrides the alpha that setBorderColor copied into borderAlpha.
            setBorderColor(targetColor, 0);
            setStrokeAlpha(targetTintAlpha, 0);
            if (showProgress > 0) {
                setBorderAlpha(targetTintAlpha, 0);
            } else {
                setBorderAlpha(0, 0);
            }
        }
    }

    /**
     * Takes a value in 0..255; for example, 14 gives 0.055. Type 0 also stores the result as
     * borderAlpha, the level the reset fade returns to.
     */
    public void setBorderAlpha(float alpha, int type) {
        if (type == 0) {
            borderAlpha = alpha / 255f;
            setLayerAlpha(borderAlpha, type);
        } else {
            setLayerAlpha(alpha / 255f, type);
        }
    }

    /**
     * Type 0 targets the strokes, type 1 the glow and type 2 the flow border. A target is skipped
     * when its layer is disabled or was not created.
     */
    public void setBorderColor(int color, int type) {
        switch (type) {
            case 0:
                if (strokeStyle != 0) {
                    if (gradientStrokeNode != null) {
                        float[] borderColor = colorToFloats(getBorderColor());
                        if (borderColor.length > 3) {
                            borderAlpha = borderColor[3];
                        }
                        gradientStrokeNode.setColors(borderColor);
                    }
                    if (strokeNode != null) {
                        strokeNode.setStrokeColor(colorToFloats(color));
                    }
                }
                break;
            case 1:
                if (shadowType != 0 && glowShader != null) {
                    glowShader.setColor(colorToFloats(color));
                }
                break;
            case 2:
                if (borderType != 0 && borderShader != null) {
                    borderShader.setColorUniform(colorToFloats(color));
                }
                break;
        }
    }

    /**
     * Clearing the cached points forces the outline to be collected again for the new width. Type
     * 0 sets the stroke width and type 1 the shadow width; any other type only clears the cache.
     */
    public void setStrokeSize(float value, int type) {
        cachedOutlinePoints = null;
        if (type == 0) {
            strokeWidth = value;
            updateStrokeNodes();
        } else if (type == 1) {
            shadowWidth = value;
            updateShadowMesh();
        }
    }

    /**
     * Each call creates and adds fresh nodes for every enabled layer, then installs refreshAll as
     * the draw listener.
     */
    public void setStrokeConfig(int strokeMode, int strokeStyle, int shadowType, int borderType) {
        this.strokeMode = strokeMode;
        this.strokeStyle = strokeStyle;
        this.shadowType = shadowType;
        this.borderType = borderType;

        if (borderType != 0) {
            initBorderDrawable();
        }
        if (shadowType != 0 && DebugFlags.isInnerLightEnabled()) {
            initShadowDrawable();
        }
        if (strokeStyle != 0) {
            if (strokeStyle == 3) {
                initStrokeNode();
            } else {
                initGradientStrokeNode();
            }
        }

        TrailInnerStrokeEffect effect = this;
        setDrawListener(() -> effect.refreshAll());
    }

    /**
     * Only type 0 is stored; for example, 128 gives 0.502. The value scales the show and hide
     * alpha.
     */
    public void setStrokeAlpha(@IntRange(from = 0, to = 0xFF) int alpha, int type) {
        if (type == 0) {
            strokeAlpha = alpha / 255f;
        }
    }

    /**
     * Vibrancy is on only when vibrancyType is 1. The group id is stored before applyVibrancy
     * reads it.
     */
    public void setVibrancyContent(View content, int contentType, int vibrancyType, int groupId) {
        boolean isOpen = vibrancyType == 1;
        Logger.i("TrailInnerStrokeEffect", "vibrancyType:" + vibrancyType + ", contentType:" + contentType + "; isVibrancyOpen:" + isOpen);
        super.setVibrancy(isOpen, contentType);
        materialGroupId = groupId;
        if (shadowDrawable != null && isOpen) {
            applyVibrancy(true, content, shadowDrawable.getPaint());
        }
        if (gradientStrokeNode != null && isOpen) {
            applyVibrancy(true, content, gradientStrokeNode.getPaint());
        }
    }

    /**
     * Stores the size as both the current and the base size, and takes the effect dimensions from
     * the content size. With strokeMode 1 it replaces the outline with the inscribed circle. Solid
     * style 3 returns before tilt and angle are applied.
     */
    public void updateSize(int x, int y, float scaleX, float scaleY) {
        sizeScaleX = scaleX;
        sizeScaleY = scaleY;
        width = x;
        height = y;
        baseWidth = x;
        baseHeight = y;
        effectWidth = getContentWidth();
        effectHeight = getContentHeight();
        Logger.i("TrailInnerStrokeEffect", "[onSizeChanged]  w:" + x + " h:" + y + "mPaddingLeft:" + insetLeft + ", mPaddingRight:" + insetRight + ", mPaddingTop:" + insetTop + ", mPaddingBottom:" + insetBottom);

        if (strokeMode == 1) {
            setCustomPath(createCirclePath(baseWidth, baseHeight));
        }

        if (strokeStyle == 3) {
            Logger.w("TrailInnerStrokeEffect", "is solid stroke, so not support rotate!");
            return;
        }

        if (rotateAngle == 0) {
            // With rotateAngle at 0, the base angle becomes minus this offset after wrapping; for
            // example, an offset of 30 gives 330.
            rotateOffsetAngle = VisibleArcUtil.getTopLeftOffsetAngle(effectWidth, effectHeight);
        }
        updateMeshScale();
        setBorderAngle(normalizeAngle(getCurrentAngle()));
    }

    /**
     * While shown the border follows the gyroscope: showing registers the sensor callback, hiding
     * unregisters it (the manager then resets a changed angle through onAngleReset).
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            SensorAngleManager.getInstance().registerCallback(context, sensorListener);
        } else {
            SensorAngleManager.getInstance().unregisterCallback(context, sensorListener);
        }
    }

    @Override
    public void setSize(int w, int h, int oldW, int oldH) {
        // When useFixedSize is false, incoming sizes are replaced by the last base size, so the
        // effect stays at that size.
        if (!useFixedSize) {
            w = baseWidth;
            h = baseHeight;
        }

        super.setSize(w, h, oldW, oldH);
        updateSize(w, h, sizeScaleX, sizeScaleY);
    }
}
