/*
 * Draws a tinted glow behind a seekbar's track and thumb, a gradient highlight along the inside of
 * the track, and an optional material blur inside the thumb. The constructor reads dimensions and
 * light-effect settings, then builds the glow drawables. Touch events start and end short value
 * animators whose frames resize and move the glows through updateAmbientLightSizeAndPosition.
 * onDraw sends all drawing through drawClipPath, which can cut the thumb's inner circle out of the
 * effects and then calls drawEffectDrawable to stack the glows, the subclass-drawn track and
 * thumb, and the inner stroke. Colors come from the base class's effect color fields via
 * updateEffectColor, and configuration or visibility changes re-read the settings and create any
 * drawables still missing.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

import app.ambient.HighlightDrawable;
import util.MethodInvoker;

/**
 * <p>
 *     描述：实现Seekbar 彩色跟色效果
 * </p>
 *
 */
abstract class VSeekbarColorEffect extends VBaseSeekbar {

    private final String TAG = "VSeekbarColorEffect_6.0.2.4";

    /** 进度条渐变色 */
    private final int[] colors = new int[2];
    /** 拖动条渐变色 */
    private final int[] thumbColors = new int[2];
    /** 进度条渐变透明度 (不随用户的颜色变化而变化) */
    private final float[] alphas = new float[] { 0.4f, 0.34f };
    /** 拖动条渐变透明度 (不随用户的颜色变化而变化) */
    private final float[] thumbAlphas = new float[] { 1f, 0.65f };
    /** 拖动条激活状态渐变透明度 (不随用户的颜色变化而变化) */
    private final float[] thumbActiveAlphas = new float[] { 0.7f, 0.3f };
    /**
     * Gradient stops for every two-color gradient here: 0 at the start and 1 at the end, one per
     * entry of colors, thumbColors and the alpha arrays.
     */
    private final float[] positions = new float[] { 0f, 1f };

    /**
     * Width multiplier for the track glow's round rect; at 1.0 the rect keeps the width computed
     * in updateAmbientSizeAndPosition.
     */
    private final float PROGRESS_WIDTH_SCALE = 1.0f;
    /**
     * The track glow rect is 80% of currentHeight tall, e.g. a 20 px track gives a 16 px rect.
     */
    private final float PROGRESS_HEIGHT_SCALE = 0.8f;

    /**
     * Thumb glow radius as a fraction of half the thumb height while idle or while progress is
     * shown; a 40 px thumb gives 20 * 0.8 = 16 px.
     */
    private final float THUMB_RADIUS_SCALE = 0.8f;
    /**
     * Used instead of THUMB_RADIUS_SCALE while dragging with progress hidden, so the radius is the
     * full half height.
     */
    private final float THUMB_ACTIVE_RADIUS_SCALE = 1f;

    /**
     * Duration in milliseconds shared by the start and end effect animators.
     */
    private final long EFFECT_COLOR_DURATION = 200;

    /**
     * Stops startEffectAnimation from restarting within one gesture; it is set when the start
     * animator launches and cleared only on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isRunEffectAnimator = false;
    // 对内使用
    private boolean isSupportVibrancy = false;
    /**
     * Copy of the global light-effect setting read in updateLightEffectConfig; it is required by
     * isSupportShowEffectColor and, through isSupportVibrancy, by the thumb material.
     */
    private boolean isSupportAmbientLight = false;
    /**
     * Result of the reflective setMaterial call in initBlurMaterial; it is false whenever any
     * material call throws, and without it drawClipPath neither clips nor draws the inner circle.
     */
    private boolean isSupportSetMaterial = false;
    /**
     * Set by setShowThumbMaterial; the first condition checked in isSupportShowThumbMaterial.
     */
    private boolean isShowThumbMaterial = false;

    /** 是否显示彩色跟色渐变色 */
    protected boolean isShowEffectColor = true;
    /** 拖动进度条滑动进入圆环是否显示亮边 */
    private boolean isShowBorderLight = true;

    /**
     * Type codes passed to HighlightDrawable.create; drawRtlEffectDrawable also uses them to pick
     * the translation for a layer.
     */
    private final int DRAWABLE_TYPE_AMBIENT_LIGHT = 0;
    private final int DRAWABLE_TYPE_INNER_STROKE_LIGHT = 1;
    private final int DRAWABLE_TYPE_INNER_SHADOW = 2;

    /**
     * Inner stroke width in pixels from a dimension resource, passed to the inner stroke
     * drawable's setStrokeWidth.
     */
    private int mInnerStrokeColorWidth;
    /**
     * Nine stroke colors, bright side first and dark side after, some repeated; rebuilt by
     * updateInnerStrokeColor when the UI mode changes.
     */
    private int[] arrayColor;
    /**
     * Stop positions paired with arrayColor; replaced with
     * VLightEffectUtils.calculatePositions(start, end) on each border update.
     */
    private float[] arrayPos = new float[9];
    /**
     * During a drag with progress shown, false means the thumb is below MIN_THUMB_HEIGHT, and
     * drawThumbAmbientLight then skips the thumb glow unless the bar is stretching at its start;
     * reset to true on release.
     */
    private boolean currentShowThumbAmbientLight = true;
    /**
     * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL; with progress hidden it
     * switches the thumb glow to the active offsets, radius, blur radius and alphas.
     */
    private boolean isActiveState = false;

    /**
     * Paint for the filled circle drawn inside the thumb when material blur is on; created lazily
     * by initBlurMaterial, which also sets its color and stroke width.
     */
    private Paint mInnerClipCirclePaint;
    /**
     * Reused path holding the thumb's inner circle; drawClipPath clips it out with DIFFERENCE so
     * no effect layer is painted under the material circle.
     */
    private Path mClipPath;
    /**
     * Blur radii and offsets in pixels, read once from dimension resources in the constructor and
     * never updated afterwards.
     */
    private final float EFFECT_BLUR_RADIUS;
    private final float THUMB_EFFECT_BLUR_RADIUS;
    private final float THUMB_ACT_EFFECT_BLUR_RADIUS;
    private final int EFFECT_OFFSET_Y;
    private final int EFFECT_OFFSET_X;

    private final int THUMB_EFFECT_OFFSET_Y;
    private final int THUMB_EFFECT_OFFSET_X;
    private final int THUMB_ACT_EFFECT_OFFSET_Y;
    private final int THUMB_ACT_EFFECT_OFFSET_X;
    /**
     * Scaled touch slop in pixels; an ACTION_MOVE must be farther than this horizontally from the
     * down point to start the effect animation.
     */
    private final int MOVEMENT_THRESHOLD;
    /** 缓存上次的UI MODE，mode改变时才重新初始化材质模糊 */
    private int currentUiMode;
    /**
     * Gradient highlight along the inside of the track; it is created hidden and shown only by the
     * start animator.
     */
    private HighlightDrawable mInnerStrokeLightDrawable;
    /**
     * Both animators are created on first use and reused; each run removes the old listeners
     * before adding new ones, so repeated gestures do not stack callbacks.
     */
    private ValueAnimator startEffectAnimator;
    private ValueAnimator endEffectAnimator;

    /**
     * Glow behind the track, keyed by ID.
     */
    private HighlightDrawable mAmbientLightDrawable;
    /**
     * Glow around the thumb, keyed by THUMB_ID.
     */
    private HighlightDrawable mThumbAmbientLightDrawable;

    /**
     * Key for the track layer in HighlightDrawable calls, taken from the view id at construction
     * time, so a later setId does not change it.
     */
    private final int ID;
    /**
     * Key for the thumb layer, twice the construction-time view id, so it differs from ID whenever
     * that id is nonzero.
     */
    private final int THUMB_ID;
    // 是否支持新版环境光效果
    private boolean isSupportNewAmbientLight = false;
    /** 是否设置过夜间模式 */
    private boolean isSetCanvasNightMode = false;
    /**
     * Whether the track reaches far enough past the thumb to show the inner stroke; written by
     * updateProgressbarBorderSizeAndPosition and read by drawInnerStrokeDrawable.
     */
    private boolean movingIsShowBordLight = false;
    /**
     * Both points are allocated in initProgressbarEffectDrawable and set to the track midpoint on
     * each touch; updateViewAndLightPose reads them, so that init must have run before touch
     * handling does.
     */
    protected PointF mLightPos;
    protected PointF mCurrentViewPos1;
    /**
     * Night mode flag cached by updateLightEffectConfig; it selects the alpha sets there and the
     * blur alpha in initBlurMaterial.
     */
    private boolean isNightMode;

    public VSeekbarColorEffect(Context context) {
        this(context, null);
    }

    public VSeekbarColorEffect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSeekbarColorEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The order matters here: the light-effect flags must be read before initColorEffect, because
     * every init step checks isSupportShowEffectColor or isSupportShowThumbMaterial, and both
     * depend on those flags.
     */
    public VSeekbarColorEffect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Builds arrayColor first, before any drawable exists that could read it.
        updateInnerStrokeColor();

        mInnerStrokeColorWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_border_inner_stroke_width);

        EFFECT_BLUR_RADIUS = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_effect_blur_radius);
        THUMB_EFFECT_BLUR_RADIUS = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_thumb_effect_blur_radius);
        THUMB_ACT_EFFECT_BLUR_RADIUS = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_thumb_active_effect_blur_radius);

        EFFECT_OFFSET_Y = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_effect_offset_y);
        EFFECT_OFFSET_X = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_effect_offset_x);

        THUMB_EFFECT_OFFSET_Y = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_thumb_effect_offset_y);
        THUMB_EFFECT_OFFSET_X = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_thumb_effect_offset_x);
        THUMB_ACT_EFFECT_OFFSET_Y = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_thumb_active_effect_offset_y);
        THUMB_ACT_EFFECT_OFFSET_X = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_thumb_active_effect_offset_x);

        MOVEMENT_THRESHOLD = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // Caches the UI mode so onConfigurationChanged and updateBlurParams can detect a real mode
        // change.
        currentUiMode = mContext.getResources().getConfiguration().uiMode;

        updateLightEffectConfig();

        ID = this.getId();
        THUMB_ID = getId() + getId();
        VLogUtils.d(TAG, " VSeekbarColorEffect"+" isSupportAmbientLight:"+ isSupportAmbientLight + " isSupportVibrancy:" + isSupportVibrancy);
        initColorEffect();
    }

    /**
     * Reflectively calls clearMaterial on this view; a failure is only logged. Used to undo a
     * partly applied material when initBlurMaterial fails.
     */
    private void clearBlur() {
        try {
            MethodInvoker.invoke(this, "clearMaterial");
        } catch (Exception e) {
            VLogUtils.d(TAG, " clearMaterial fail");
        }
    }

    /**
     * Draws all effect layers in a canvas that is mirrored for RTL when needed. With material blur
     * active, the thumb's inner circle is first clipped out for the effects and then filled with
     * the vibrancy paint on top.
     */
    private void drawClipPath(Canvas canvas) {
        final int saveCount = canvas.save();
        if (isLayoutRtl() && mMirrorForRtl) {
            canvas.translate(getWidth(), 0);
            canvas.scale(-1, 1);
        } else {
            canvas.translate(0, 0);
        }
        // Thumb center: e.g. paddingStart 12 and current width 100 give centerX 112; the radius
        // reaches half a pixel past the inner radius.
        float centerX = getPaddingStart() + getCurrentWidth(true);
        float centerY = getHeight() / 2.0f;
        float innerRadius = getThumbInnerRadius() + 0.5f;

        // A separate save lets only the circle clip be dropped before the circle is drawn, while
        // the RTL mirror stays until saveCount is restored.
        int clipSaveCount = canvas.save();
        if (isSupportShowThumbMaterial() && isSupportSetMaterial) {
            if (mClipPath != null) {
                mClipPath.reset();
                mClipPath.addCircle(centerX, centerY, innerRadius, Path.Direction.CW);
                canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
            }
        }
        drawEffectDrawable(canvas);
        canvas.restoreToCount(clipSaveCount);

        // Drawn after the clip is restored, so the circle covers the hole left in the effect
        // layers.
        if (isSupportShowThumbMaterial() && isSupportSetMaterial && mInnerClipCirclePaint != null) {
            setPaintVibrancyEffect();
            canvas.drawCircle(centerX, centerY, innerRadius, mInnerClipCirclePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Translates the canvas before drawing a track-aligned layer. Stroke layers are centered
     * vertically, e.g. view height 60 and track height 20 give offsetY 20; the ambient layer is
     * instead shifted right by a quarter of the thumb height, 10 px for a 40 px thumb.
     */
    private void drawRtlEffectDrawable(Canvas canvas, HighlightDrawable effectDrawable, int type) {
        if (canvas != null && effectDrawable != null && isSupportShowEffectColor()) {
            float offsetY = (getHeight() - currentHeight) / 2.0f;
            float offsetX = 0;
            // 跟色渐变的偏移根据当前宽度和高度调整
            if (type == DRAWABLE_TYPE_INNER_SHADOW || type == DRAWABLE_TYPE_INNER_STROKE_LIGHT) {
                offsetX = 0;
                offsetY = (getHeight() - currentHeight) / 2.0f;
            } else {
                offsetX = mCurrentThumbHeight / 4.0f;
                offsetY = 0;
            }
            final int saveCount = canvas.save();
            canvas.translate(getPaddingStart() + offsetX, offsetY);
            effectDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Fades the effect out on release. It returns early if a fade-out is already running and
     * cancels any running fade-in. Each frame repositions the glows, the start hides the inner
     * stroke, and the end resets the track glow with setLightLevel.
     */
    private void endEffectAnimation() {
        if ((endEffectAnimator != null && endEffectAnimator.isRunning())) {
            return;
        }
        if (startEffectAnimator != null && startEffectAnimator.isRunning()) {
            startEffectAnimator.cancel();
        }
        if (endEffectAnimator == null) {
            endEffectAnimator = ValueAnimator.ofFloat(0f, 1f);
            endEffectAnimator.setDuration(EFFECT_COLOR_DURATION);
            endEffectAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        }
        if (endEffectAnimator == null) {
            return;
        }
        // Listeners are replaced on each run; adding them again without this step would fire the
        // callbacks several times per frame.
        endEffectAnimator.removeAllUpdateListeners();
        endEffectAnimator.removeAllListeners();
        endEffectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator valueAnimator) {
                updateAmbientLightSizeAndPosition();
            }
        });
        endEffectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                updateProgressEffectLight(false);
                updateProgressBorderEffectLight(false);
            }

            @Override
            public void onAnimationStart(final Animator animator) {
                super.onAnimationStart(animator);
                updateProgressBorderEffectLight(false);
            }
        });
        endEffectAnimator.start();
    }

    /**
     * Scales EFFECT_OFFSET_Y linearly with track height between DEFAULT_MIN and DEFAULT_MAX. With
     * hypothetical bounds 10 and 30, a height of 20 and an offset of 8 px, this gives (20 - 10) /
     * 20 * 8 = 4 px; the float cast comes before the division, so it is not an integer division.
     */
    private float getProgressEffectOffsetY() {
        return (float) (currentHeight - DEFAULT_MIN) / (DEFAULT_MAX - DEFAULT_MIN) * (EFFECT_OFFSET_Y);
    }

    /**
     * Clamps to 0 so a negative width from getCurrentWidth never reaches the drawable sizes.
     */
    private int getRealEffectWidth() {
        return Math.max(getCurrentWidth(false), 0);
    }

    /**
     * The start value is fixed. Otherwise, when idle or with progress shown, the offset grows with
     * the thumb, e.g. a thumb 1.5 times MIN_THUMB_HEIGHT gives 1.5 times THUMB_EFFECT_OFFSET_Y; an
     * active drag with progress hidden uses the active constant.
     */
    private float getThumbEffectOffsetY(boolean isStart) {
        if (isStart) {
            return THUMB_EFFECT_OFFSET_Y;
        }
        return isShowProgress() || !isActiveState ? (float) mCurrentThumbHeight / MIN_THUMB_HEIGHT * THUMB_EFFECT_OFFSET_Y : THUMB_ACT_EFFECT_OFFSET_Y;
    }

    /**
     * Creates the track glow and the inner stroke only if they are missing, so repeated calls from
     * updateEffectLight keep existing drawables; the two touch points are reallocated on every
     * call.
     */
    private void initProgressbarEffectDrawable() {
        if (!isSupportShowEffectColor()) {
            return;
        }
        setLayerType();
        final float width = getRealEffectWidth();
        final float height = currentHeight;

        if (mAmbientLightDrawable == null) {
            mAmbientLightDrawable = HighlightDrawable.create(VSeekbarColorEffect.this, DRAWABLE_TYPE_AMBIENT_LIGHT)
                    .addBorder()
                    .addShadow(ID, width, height, width / 2.0f, height / 2.0f + EFFECT_OFFSET_Y, width / 2, height / 2, DEFAULT_MAX / 2f, DEFAULT_MAX / 2f)
                    .addGradient(ID, colors, alphas, positions)
                    .setCornerRadius(ID, EFFECT_BLUR_RADIUS)
                    .setDirection(false, 1)
                    .setMargin(ID, 300);
        }

        mLightPos = new PointF();
        mCurrentViewPos1 = new PointF();

        if (mInnerStrokeLightDrawable == null) {
            // The stroke starts hidden; updateProgressBorderEffectLight shows or hides it as the
            // animators run.
            mInnerStrokeLightDrawable = HighlightDrawable.create(VSeekbarColorEffect.this, DRAWABLE_TYPE_INNER_STROKE_LIGHT).initEffect().setPadding(2, 1, 0, 0).setStrokeWidth(mInnerStrokeColorWidth).setAnimated(true).hide();
        }
    }

    /**
     * Builds the thumb glow once, as a ring centered at the thumb's start position plus the X and
     * Y offsets.
     */
    private void initThumbEffectDrawable() {
        if (!isSupportShowEffectColor()) {
            return;
        }

        if (mThumbAmbientLightDrawable == null) {
            setLayerType();
            final float ufOffsetCenterX = THUMB_EFFECT_OFFSET_X + getPaddingStart() + getCurrentWidth(true);
            final float ufOffsetCenterY = getHeight() / 2.0f + getThumbEffectOffsetY(true);

            // Ring radius from the minimum thumb height, e.g. 40 px gives 20 * 0.8 = 16 px.
            final float width = MIN_THUMB_HEIGHT / 2.0f * THUMB_RADIUS_SCALE;

            mThumbAmbientLightDrawable = HighlightDrawable.create(VSeekbarColorEffect.this,
                            DRAWABLE_TYPE_AMBIENT_LIGHT).addBorder()
                    .addRing(THUMB_ID, MIN_THUMB_HEIGHT, MIN_THUMB_HEIGHT, width, ufOffsetCenterX, ufOffsetCenterY)
                    .addGradient(THUMB_ID, thumbColors, thumbAlphas, positions)
                    .setCornerRadius(THUMB_ID, THUMB_EFFECT_BLUR_RADIUS)
                    .setDirection(false, 1)
                    .setBlendMode(THUMB_ID);
        }
    }

    /**
     * Color value 0 is fully transparent ARGB. updateEffectColor writes the same value to both
     * entries, so checking entry 0 is enough.
     */
    private boolean isTransparentProgressbarColor() {
        return colors == null || colors.length == 0 || colors[0] == 0;
    }

    private boolean isTransparentThumbColor() {
        return thumbColors == null || thumbColors.length == 0 || thumbColors[0] == 0;
    }

    /**
     * Reflectively turns on vibrancy for the inner circle paint before each draw; a failure is
     * only logged and drawing goes on.
     */
    private void setPaintVibrancyEffect() {
        if (!isSupportShowThumbMaterial()) {
            return;
        }

        if (mInnerClipCirclePaint != null && isSupportSetMaterial) {
            try {
                MethodInvoker.invoke(mInnerClipCirclePaint, "setVibrancyEffect", Boolean.TRUE);
            } catch (Exception e) {
                VLogUtils.e(TAG, "setPaintVibrancyEffect fail");
            }
        }
    }

    /**
     * Fades the effect in at most once per gesture. A running fade-out is cancelled first;
     * ValueAnimator.cancel still calls onAnimationEnd, which resets the light, and this animator's
     * start callback then turns it back on.
     */
    private void startEffectAnimation() {
        if (endEffectAnimator != null && endEffectAnimator.isRunning()) {
            endEffectAnimator.cancel();
        }
        if (isRunEffectAnimator) {
            return;
        }
        if ((startEffectAnimator != null && startEffectAnimator.isRunning()) || !isSupportShowEffectColor()) {
            return;
        }
        // Set before start so later ACTION_MOVE events in the same gesture return at the latch
        // check.
        isRunEffectAnimator = true;
        if (startEffectAnimator == null) {
            startEffectAnimator = ValueAnimator.ofFloat(0f, 1f);
            startEffectAnimator.setDuration(EFFECT_COLOR_DURATION);
            startEffectAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        }
        Animator animator = startEffectAnimator;
        if (animator == null) {
            return;
        }
        startEffectAnimator.removeAllListeners();
        startEffectAnimator.removeAllUpdateListeners();
        startEffectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator valueAnimator) {
                updateAmbientLightSizeAndPosition();
            }
        });
        startEffectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationStart(final Animator animator) {
                super.onAnimationStart(animator);
                // On start, the track glow gets its blend mode and the inner stroke is shown; the
                // frames then resize both.
                updateProgressEffectLight(true);
                updateProgressBorderEffectLight(true);
            }
        });
        startEffectAnimator.start();
    }

    /**
     * Sends the current colors to drawables that already exist, skipping any layer whose color is
     * transparent.
     */
    private void updateAmbientLightColor() {
        if (mAmbientLightDrawable != null && !isTransparentProgressbarColor()) {
            mAmbientLightDrawable.addGradient(ID, colors, alphas, positions);
        }
        if (mThumbAmbientLightDrawable == null || isTransparentThumbColor()) {
            return;
        }
        mThumbAmbientLightDrawable.addGradient(THUMB_ID, thumbColors, thumbAlphas, positions);
    }

    /**
     * Called on each animator frame, on each drag move and after each thumb stretch, so the glows
     * and the border follow the thumb.
     */
    private void updateAmbientLightSizeAndPosition() {
        updateAmbientSizeAndPosition();
        updateProgressbarBorderSizeAndPosition();
    }

    /**
     * Lays out the track glow as a round rect centered on half the effective width, e.g. width 100
     * and thumb 40 give a 120 px rect centered at 50 + EFFECT_OFFSET_X. The thumb glow arc then
     * follows currentThumbPosition.
     */
    private void updateAmbientSizeAndPosition() {
        if (!isShowEffectColor) {
            return;
        }
        if (mAmbientLightDrawable != null && !isTransparentProgressbarColor()) {
            float scale = PROGRESS_WIDTH_SCALE;
            float abs = getCurrentWidth(false) / 2.0f + EFFECT_OFFSET_X;
            // getHeight() / 2 is integer division, so a 61 px view gives 30 before the offset is
            // added.
            float y = (getHeight() / 2 + (getProgressEffectOffsetY()));
            // A zero width stays zero, so an empty track gets no glow instead of one a half thumb
            // wide.
            float width = getRealEffectWidth() == 0 ? 0 : getRealEffectWidth() + mCurrentThumbHeight / 2.0f;
            float thumbHeight = currentHeight / 2.0f;
            mAmbientLightDrawable.addSpot(ID, thumbHeight, thumbHeight).setCornerRadius(ID, EFFECT_BLUR_RADIUS).addRoundRect(ID, width * scale, currentHeight * PROGRESS_HEIGHT_SCALE, abs, y);
        }

        // A zero thumb height would give a zero-size arc, so the thumb layer is skipped.
        if (mThumbAmbientLightDrawable == null || mCurrentThumbHeight == 0 || isTransparentThumbColor()) {
            return;
        }
        float height2 = mCurrentThumbHeight;
        float thumbY = (getHeight() / 2.0f) + getThumbEffectOffsetY(false);
        int thumbX = getPaddingStart() + currentThumbPosition;
        int offsetX = (isShowProgress() || !isActiveState) ? THUMB_EFFECT_OFFSET_X : THUMB_ACT_EFFECT_OFFSET_X;

        // 减去起始端的拉伸距离
        float glowX = thumbX + offsetX - currentStartStretchDistance;
        float r = height2 / 2.0f * (isShowProgress() || !isActiveState ? THUMB_RADIUS_SCALE : THUMB_ACTIVE_RADIUS_SCALE);

        // Alphas switch between the active and idle sets only when progress is hidden; with
        // progress shown the gradient set by updateAmbientLightColor stays.
        if (!isShowProgress()) {
            mThumbAmbientLightDrawable.addGradient(THUMB_ID, thumbColors, isActiveState ? thumbActiveAlphas : thumbAlphas, positions);
        }
        mThumbAmbientLightDrawable.setCornerRadius(THUMB_ID, isShowProgress() || !isActiveState ? THUMB_EFFECT_BLUR_RADIUS : THUMB_ACT_EFFECT_BLUR_RADIUS).addGlowArc(THUMB_ID, height2, height2, r, glowX, thumbY);
    }

    /**
     * Rebuilds the material only when the UI mode really changed, and stores the new mode.
     * onConfigurationChanged compares the mode before this runs, so this call must stay after that
     * check.
     */
    private void updateBlurParams(Configuration newConfig) {
        if (newConfig != null && currentUiMode != newConfig.uiMode) {
            currentUiMode = newConfig.uiMode;
            if (isSupportShowThumbMaterial()) {
                initBlurMaterial();
            }
        }
    }

    /**
     * Order matters: the flags are refreshed first because both init methods check them, the init
     * methods create only missing drawables, and the colors are then pushed into them.
     */
    private void updateEffectLight() {
        updateLightEffectConfig();
        initThumbEffectDrawable();
        initProgressbarEffectDrawable();
        updateEffectColor();
    }

    private void updateInnerStrokeColor() {
        if (mContext == null) {
            return;
        }
        int borderBrightSide1 = VResUtils.getColor(mContext, R.color.torviria_seekbar_border_inner_stroke_color_bright_side1);
        int borderBrightSide2 = VResUtils.getColor(mContext, R.color.torviria_seekbar_border_inner_stroke_color_bright_side2);
        int borderBrightSide3 = VResUtils.getColor(mContext, R.color.torviria_seekbar_border_inner_stroke_color_bright_side3);

        int borderDarkSide1 = VResUtils.getColor(mContext, R.color.torviria_seekbar_border_inner_stroke_color_dark_side1);
        int borderDarkSide2 = VResUtils.getColor(mContext, R.color.torviria_seekbar_border_inner_stroke_color_dark_side2);
        int borderDarkSide3 = VResUtils.getColor(mContext, R.color.torviria_seekbar_border_inner_stroke_color_dark_side3);
        // Nine entries, the same count as the initial arrayPos, bright-side colors first and
        // dark-side colors after.
        arrayColor = new int[]{borderBrightSide1, borderBrightSide2, borderBrightSide2, borderBrightSide3, borderDarkSide1, borderDarkSide1, borderDarkSide2, borderDarkSide2, borderDarkSide3};
    }

    /**
     * Runs only on ROMs that pass the version check; elsewhere all flags keep their previous
     * values, false from the start, so no effect is shown. The alpha arrays are changed in place
     * and sent again by updateEffectColor.
     */
    private void updateLightEffectConfig() {
        if (mContext != null && SeekbarDrawableUtils.isRomAbove6OrDomestic15(mContext)) {
            isNightMode = VNightModeUtils.isNightMode(mContext);
            isSupportNewAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
            isSupportAmbientLight = VLightEffectUtils.getGlobalLightEffectEnabled(mContext);
            isSupportVibrancy = VBlurUtils.isSystemSupportBlur(mContext) && isSupportAmbientLight;
            if (isNightMode) {
                alphas[0] = 0.5f;
                alphas[1] = 0.44f;
                thumbAlphas[1] = 0.85f;
                thumbActiveAlphas[0] = 0.8f;
                thumbActiveAlphas[1] = 0.5f;
            } else {
                alphas[0] = 0.4f;
                alphas[1] = 0.34f;
                thumbAlphas[1] = 0.65f;
                thumbActiveAlphas[0] = 0.7f;
                thumbActiveAlphas[1] = 0.3f;
            }
        }
    }

    /**
     * Shows or hides the inner stroke if it exists; a null drawable is ignored.
     */
    private void updateProgressBorderEffectLight(boolean show) {
        if (show) {
            if (mInnerStrokeLightDrawable != null) {
                mInnerStrokeLightDrawable.show();
            }
        } else {
            if (mInnerStrokeLightDrawable != null) {
                mInnerStrokeLightDrawable.hide();
            }
        }
    }

    /**
     * The fade-in applies the track glow's blend mode and the fade-out applies setLightLevel.
     */
    private void updateProgressEffectLight(boolean show) {
        if (show) {
            if (mAmbientLightDrawable != null) {
                mAmbientLightDrawable.setBlendMode(ID);
            }
        } else {
            if (mAmbientLightDrawable != null) {
                mAmbientLightDrawable.setLightLevel(ID);
            }
        }
    }

    /**
     * The inner stroke shows only when the effective width plus half the thumb is more than the
     * thumb height. E.g. with a 40 px thumb, width 30 gives start 50 > 40, so the glow spans 50 to
     * currentHeight; width 10 gives 30, so it is hidden.
     */
    private void updateProgressbarBorderSizeAndPosition() {
        if (!isShowBorderLight) {
            return;
        }
        int realEffectWidth = getRealEffectWidth();
        int start = realEffectWidth + mCurrentThumbHeight / 2;
        int end = 0;
        if (start > mCurrentThumbHeight) {
            end = currentHeight;
            movingIsShowBordLight = true;
        } else {
            start = 0;
            end = 0;
            movingIsShowBordLight = false;
        }
        if (!movingIsShowBordLight || mInnerStrokeLightDrawable == null) {
            return;
        }

        float thumbHeight = currentHeight / 2.0f;
        arrayPos = VLightEffectUtils.calculatePositions(start, end);
        mInnerStrokeLightDrawable.setColorStops(arrayColor, arrayPos).setSize(thumbHeight, thumbHeight).setGlowRange(start, end);
    }

    /**
     * Puts both points at the middle of the current track width and the view height.
     */
    private void updateViewAndLightPose() {
        mCurrentViewPos1.x = (float) getCurrentWidth(false) / 2;
        mCurrentViewPos1.y = (float) getHeight() / 2;
        mLightPos.x = mCurrentViewPos1.x;
        mLightPos.y = mCurrentViewPos1.y;
    }

    /**
     * The track glow is drawn only while progress is shown and its color is not transparent.
     */
    protected void drawAmbientLightDrawable(Canvas canvas) {
        if (isShowProgress() && !isTransparentProgressbarColor()) {
            drawRtlEffectDrawable(canvas, mAmbientLightDrawable, DRAWABLE_TYPE_AMBIENT_LIGHT);
        }
    }

    /**
     * The glows go first, under everything. The inner stroke goes on top of the thumb when the
     * track is at least as tall as the thumb, and under it otherwise.
     */
    protected void drawEffectDrawable(Canvas canvas) {
        drawThumbAmbientLight(canvas);
        drawAmbientLightDrawable(canvas);
        drawSeekbarProgressbar(canvas);
        if (currentHeight >= mCurrentThumbHeight) {
            drawSeekbarThumb(canvas);
            drawInnerStrokeDrawable(canvas);
        } else {
            drawInnerStrokeDrawable(canvas);
            drawSeekbarThumb(canvas);
        }
    }

    /**
     * All five conditions must hold; movingIsShowBordLight comes from the last border layout
     * update.
     */
    protected void drawInnerStrokeDrawable(Canvas canvas) {
        if (isShowProgress() && isShowBorderLight && movingIsShowBordLight && !isTransparentProgressbarColor() && !isTransparentThumbColor()) {
            drawRtlEffectDrawable(canvas, mInnerStrokeLightDrawable, DRAWABLE_TYPE_INNER_STROKE_LIGHT);
        }
    }

    protected abstract void drawSeekbarProgressbar(Canvas canvas);

    protected abstract void drawSeekbarThumb(Canvas canvas);

    protected void drawThumbAmbientLight(final Canvas canvas) {
        if (canvas == null || !isSupportShowEffectColor() || isTransparentThumbColor()) {
            return;
        }
        // During a drag with progress shown, the thumb glow is hidden while the thumb is below its
        // minimum height, except while stretching at the start.
        if (isShowProgress() && !currentShowThumbAmbientLight && (!isAtStretching || !isAtStretchingStart)) {
            return;
        }

        if (canvas != null && mThumbAmbientLightDrawable != null) {
            mThumbAmbientLightDrawable.draw(canvas);
        }
    }

    /**
     * While stretching at the start, the start position is the negative stretch distance and the
     * width is 0. Otherwise: e.g. width 300, paddings 12 and 12, stretch 0 and scale 0.5 give 276
     * * 0.5 + 0.5 = 138.5, truncated to 138.
     */
    protected int getCurrentWidth(boolean isStart) {
        if (isAtStretching && isAtStretchingStart) {
            return isStart ? -currentStartStretchDistance : 0;
        } else {
            return (int) ((getWidth() - getPaddingStart() - getPaddingEnd() + getStretchWidth()) * getScale() + .5f);
        }
    }

    /**
     * Applies the thumb material through reflective calls on this view. Any failure leaves
     * isSupportSetMaterial false, so drawClipPath stops clipping; a failure after setMaterial also
     * clears the material that was already applied.
     */
    protected void initBlurMaterial() {
        if (!isSupportShowThumbMaterial()) {
            return;
        }

        try {
            Object mThemeMaterial = MethodInvoker.invoke(this, "setMaterial", 0, 3);
            // A null result fails the Boolean unboxing with an exception inside the try, which the
            // catch turns into false.
            isSupportSetMaterial = (Boolean) mThemeMaterial;
        } catch (Exception e) {
            isSupportSetMaterial = false;
        }

        if (!isSupportSetMaterial) {
            return;
        }

        if (mInnerClipCirclePaint == null) {
            mInnerClipCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mInnerClipCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mInnerClipCirclePaint.setStrokeWidth(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_seekbar_clip_circle_stroke_width));
        }
        if (mClipPath == null) {
            mClipPath = new Path();
        }

        int textColor = VResUtils.getColor(mContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5);
        mInnerClipCirclePaint.setColor(textColor);

        // The material alpha is 0.3 in day mode and 0.2 at night.
        float alpha = 0.3f;
        if (isNightMode) {
            alpha = 0.2f;
        }

        try {
            MethodInvoker.invoke(this, "setVibrancyEffect", 0, 1);
            MethodInvoker.invoke(this, "setMaterialCustomized", 0.1f, 0f, textColor, alpha, 0, 0, 0.0f, 0, 1f, 0);
            MethodInvoker.invoke(this, "setVibrancyEffectOptLevel", 4);
        } catch (Exception e) {
            clearBlur();
            isSupportSetMaterial = false;
            VLogUtils.e(TAG, " initBlurMaterial fail");
        }

        VLogUtils.d(TAG, "是否支持材质模糊 isSupport = " + isSupportSetMaterial);
    }

    /**
     * Material first, then the thumb glow, then the track glow; each step returns early when its
     * feature is unsupported.
     */
    @Override
    protected void initColorEffect() {
        initBlurMaterial();
        initThumbEffectDrawable();
        initProgressbarEffectDrawable();
    }

    /**
     * All conditions must hold: no global theme, no user progress drawable, the system style,
     * progress centered in the thumb, a qualifying ROM, the global light effect, the caller's
     * toggle and the new ambient light support.
     */
    @Override
    protected boolean isSupportShowEffectColor() {
        return mContext != null && !isUsingGlobalTheme && (!isProgressDrawableFromUser || mUserProgressDrawable == null) && vigourStyle && isProgressInThumbCenter && SeekbarDrawableUtils.isRomAbove6OrDomestic15(mContext)
                && isSupportAmbientLight && isShowEffectColor && isSupportNewAmbientLight;
    }

    /**
     * Needs the caller's toggle, system blur with the global light effect, new ambient light
     * support and a qualifying ROM.
     */
    protected boolean isSupportShowThumbMaterial() {
        return isShowThumbMaterial && isSupportVibrancy && isSupportNewAmbientLight && SeekbarDrawableUtils.isRomAbove6OrDomestic15(mContext);
    }

    /**
     * Clears the night mode latch so the next onDraw applies the canvas setting again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isSetCanvasNightMode = false;
        // This compares with the old mode, which updateBlurParams overwrites below; swapping the
        // two calls would skip the stroke color refresh.
        if (currentUiMode != newConfig.uiMode) {
            updateInnerStrokeColor();
        }
        updateEffectLight();
        updateBlurParams(newConfig);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // 画布夜间模式只设置一次
        if (!isSetCanvasNightMode) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            isSetCanvasNightMode = true;
        }
        // The base drawing runs only when effects are off and the old style is used; drawClipPath
        // runs on every frame.
        if (!isSupportShowEffectColor() && isUseOldDrawStyle()) {
            super.onDraw(canvas);
        }
        drawClipPath(canvas);
    }

    /**
     * Returns true for every event without calling super. With effects on, down and move may start
     * the fade-in, and up or cancel start the fade-out and clear the per-gesture state.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (isSupportShowEffectColor()) {
            int actionMasked = event.getActionMasked();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    updateViewAndLightPose();
                    int progressBarWidth = getWidth() - getPaddingStart() - getPaddingEnd();
                    if (isLayoutRtl() && mMirrorForRtl) {
                        // Mirrored hit test: the thumb sits at paddingRight + progressBarWidth -
                        // currentThumbPosition, and the touch must be within one thumb height of
                        // it.
                        if (Math.abs(mTouchDownX - getPaddingRight() - progressBarWidth + currentThumbPosition) <= mCurrentThumbHeight) {
                            startEffectAnimation();
                        }
                    } else {
                        // E.g. paddingLeft 12, thumb position 100 and a 40 px thumb: a down x from
                        // 72 to 152 starts the effect.
                        if (Math.abs(mTouchDownX - getPaddingLeft() - currentThumbPosition) <= mCurrentThumbHeight) {
                            startEffectAnimation();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    isActiveState = true;
                    updateViewAndLightPose();
                    if (Math.abs(event.getX() - mTouchDownX) > MOVEMENT_THRESHOLD) {
                        startEffectAnimation();
                    }
                    // Hides the thumb glow, when progress is shown, until the thumb has grown to
                    // its minimum height.
                    currentShowThumbAmbientLight = mCurrentThumbHeight >= MIN_THUMB_HEIGHT;
                    updateAmbientLightSizeAndPosition();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isActiveState = false;
                    currentShowThumbAmbientLight = true;
                    endEffectAnimation();
                    // Cleared after the fade-out starts, so the next gesture can start the fade-in
                    // again.
                    isRunEffectAnimator = false;
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible makes the next onDraw set the canvas night mode again; any visibility
        // change re-reads the flags and creates missing drawables.
        if (visibility == View.VISIBLE) {
            isSetCanvasNightMode = false;
        }
        updateEffectLight();
    }

    @Override
    public void setProgressColor(int bgColor, int progressColor, int effectColor) {
        super.setProgressColor(bgColor, progressColor, effectColor);
        // Passes the new base-class colors to the glow drawables.
        updateEffectColor();
    }

    public void setShowBorderLight(final boolean show) {
        // Only stored; updateProgressbarBorderSizeAndPosition and drawInnerStrokeDrawable read it
        // on their next run.
        isShowBorderLight = show;
    }

    public void setShowEffectColor(final boolean show) {
        if (isShowEffectColor == show) {
            return;
        }

        isShowEffectColor = show;
        VLogUtils.d(TAG, " setShowEffectColor " + "isShowEffectColor:" + show);
        // Turning effects off releases no drawables; the draw paths skip them through
        // isSupportShowEffectColor.
        if (show) {
            initColorEffect();
        }
    }

    public void setShowThumbMaterial(final boolean show) {
        if (isShowThumbMaterial == show) {
            return;
        }
        isShowThumbMaterial = show;
        VLogUtils.d(TAG, " setNeedThumbMaterial " + "isSupportVibrancy:" + isSupportVibrancy);
        // initBlurMaterial returns at once when the material is unsupported, so turning it off
        // applies no reflective material calls.
        initBlurMaterial();
    }

    @Override
    protected void setStretchThumbPos(int position, Drawable thumb, float scale, int maxHeight) {
        super.setStretchThumbPos(position, thumb, scale, maxHeight);
        // Moves the glows with the stretched thumb after the base class has updated its position.
        updateAmbientLightSizeAndPosition();
    }

    @Override
    public void setThumbColor(int pressedColor, int focusedColor, int normalColor) {
        super.setThumbColor(pressedColor, focusedColor, normalColor);
        updateEffectColor();
    }

    @Override
    protected void updateEffectColor() {
        // Nothing is changed when effects are unsupported, so the arrays keep their last colors.
        if (!isSupportShowEffectColor()) {
            return;
        }

        colors[0] = mAmbientLightEffectColor;
        colors[1] = mAmbientLightEffectColor;

        thumbColors[0] = mThumbAmbientLightEffectColor;
        thumbColors[1] = mThumbAmbientLightEffectColor;

        updateAmbientLightColor();
    }

}
