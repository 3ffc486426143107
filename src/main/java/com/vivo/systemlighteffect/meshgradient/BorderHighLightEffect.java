package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseLightEffect;

import helpers.VibrancyUtils;
import lighteffect.animation.AnimationItem;
import util.DisplayUtils;
import util.Logger;

/**
 * Border highlight, version 1: a thin stroke along the view outline (round rect, squircle or
 * circle) and, when the inner part is on, a second wider stroke softened by a blur mask filter
 * that lights the inside of the edge. Animation 1001 fades it in over 350 ms, 1002 fades it out
 * over 1000 ms. Version 2 is the meshgradient.v2 TrailInnerStrokeEffect; when a version-2 request
 * was lowered to this one (forced version), the border follows version 2's day and night colours.
 */
public class BorderHighLightEffect extends BaseLightEffect {

    private static final String TAG = "BorderHighLightEffect";

    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CanvasRender.PathNode edgeNode;
    private final CanvasRender.PathNode innerNode;
    private final Path edgePath = new Path();
    private final Path innerPath = new Path();
    private final Path clipOutline = new Path();

    /** 1 circle, any other value the (rounded) rect outline. */
    private int shapeType = 0;
    /** 0 hides the edge stroke. */
    private int edgeConfig = 1;
    /** 0 hides the inner glow stroke. */
    private int innerConfig = 0;
    /** Non-zero fades the strokes from top to bottom. */
    private int gradientConfig = 0;
    private int innerColor = Color.WHITE;
    private int innerAlpha = 0x55;
    private float strokeWidth;
    private boolean openClipPath = false;
    private boolean forcedVersion = false;
    /** Fade of the show and hide animations, 0..1. */
    private float showProgress = 1f;
    /** Colours round the border (a sweep from the centre) and their stops, 0..1; null: innerColor. */
    private int[] stopColors;
    private float[] stopPositions;
    /** Show and hide fade (animations 1001 and 1002) instead of switching at once. */
    private boolean animated;

    public BorderHighLightEffect(Context context) {
        super(context);
        strokeWidth = DisplayUtils.dpToPx(context, 1.5f);
        edgePaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStyle(Paint.Style.STROKE);
        edgeNode = new CanvasRender.PathNode(edgePaint);
        innerNode = new CanvasRender.PathNode(innerPaint);
        addNode(innerNode);
        addNode(edgeNode);
        applyPaints();
        setDrawListener(this::rebuildPaths);

        registerGroupCallback(1001, new AnimationItem(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f),
                this::stepShow, this::endShow));
        registerGroupCallback(1002, new AnimationItem(0, 1000, this::stepHide, this::endHide));
    }

    private void stepShow(float fraction, int frameTime) {
        showProgress = Math.min(1f, showProgress + frameTime / 350f);
        applyPaints();
    }

    private void endShow() {
        showProgress = 1f;
        applyPaints();
    }

    private void stepHide(float fraction, int frameTime) {
        showProgress = Math.max(0f, showProgress - frameTime / 1000f);
        applyPaints();
    }

    private void endHide() {
        showProgress = 0f;
        applyPaints();
    }

    /** Colour, alpha, widths and gradient of both strokes from the current settings. */
    private void applyPaints() {
        int alpha = Math.round(innerAlpha * showProgress);
        int color = (innerColor & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
        // A hidden part keeps its node but draws fully transparent.
        edgePaint.setColor(edgeConfig != 0 ? color : 0);
        innerPaint.setColor(innerConfig != 0 ? color : 0);
        edgePaint.setStrokeWidth(strokeWidth);
        // The inner stroke is three times as wide; half of it lies inside the clip.
        innerPaint.setStrokeWidth(strokeWidth * 3f);
        if (stopColors != null && stopPositions != null && stopColors.length == stopPositions.length) {
            edgePaint.setColor(Color.argb(Math.round(255 * showProgress), 255, 255, 255));
            edgePaint.setShader(new SweepGradient(getLeft() + getContentWidth() / 2f,
                    getTop() + getContentHeight() / 2f, stopColors, stopPositions));
            innerPaint.setShader(null);
        } else if (gradientConfig != 0 && getContentHeight() > 0) {
            Shader fade = new LinearGradient(0, getTop(), 0, getBottom(),
                    color | 0xFF000000, color & 0x00FFFFFF, Shader.TileMode.CLAMP);
            edgePaint.setShader(edgeConfig != 0 ? fade : null);
            innerPaint.setShader(innerConfig != 0 ? fade : null);
        } else {
            edgePaint.setShader(null);
            innerPaint.setShader(null);
        }
        notifyInvalidate();
    }

    /** Outline inset by half the stroke, so the stroke lies inside the view. */
    private void buildShape(Path dst, float inset) {
        if (shapeType == 1) {
            dst.reset();
            float w = getContentWidth();
            float h = getContentHeight();
            dst.addCircle(getLeft() + w / 2f, getTop() + h / 2f,
                    Math.max(0f, Math.min(w, h) / 2f - inset), Path.Direction.CW);
        } else {
            buildOutlinePath(dst, inset);
        }
    }

    private void rebuildPaths() {
        buildShape(edgePath, strokeWidth / 2f);
        buildShape(innerPath, strokeWidth / 2f);
        buildShape(clipOutline, 0f);
        edgeNode.setPath(edgePath);
        innerNode.setPath(innerPath);
        applyPaints();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!openClipPath) {
            super.draw(canvas);
            return;
        }
        // The outline is rebuilt first, so the clip of the first frame after a change is current.
        drawIfDirty(canvas);
        canvas.save();
        canvas.clipPath(clipOutline);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * @param shapeType      1 circle, otherwise the view's (rounded) rect outline
     * @param edgeConfig     0 hides the edge stroke
     * @param innerConfig    0 hides the inner glow stroke
     * @param gradientConfig non-zero fades the strokes from top to bottom
     */
    public void setShapeType(int shapeType, int edgeConfig, int innerConfig, int gradientConfig) {
        this.shapeType = shapeType;
        this.edgeConfig = edgeConfig;
        this.innerConfig = innerConfig;
        this.gradientConfig = gradientConfig;
        markDirty();
        applyPaints();
    }

    public void setInnerColor(int color) {
        innerColor = color;
        applyPaints();
    }

    /** 0..255. */
    public void setInnerAlpha(int alpha) {
        innerAlpha = Math.max(0, Math.min(255, alpha));
        applyPaints();
    }

    /** Softens the inner glow stroke, e.g. with a BlurMaskFilter. */
    public void setInnerBlurMaskFilter(MaskFilter filter) {
        innerPaint.setMaskFilter(filter);
        notifyInvalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        markDirty();
        applyPaints();
    }

    /** The border's colours, a sweep round its centre; stops 0..1, one per colour. */
    public void setColorStops(int[] colors, float[] positions) {
        stopColors = colors;
        stopPositions = positions;
        applyPaints();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** Corner radii of the outline (one radius is kept: the smaller). */
    public void setSize(float radiusX, float radiusY) {
        setCornerRadius(Math.min(radiusX, radiusY));
    }

    /** Insets of the outline from the drawable's edges. */
    public void setPadding(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
        markDirty();
    }

    /** The lit part: a width and height from (left, top) of the drawable. */
    public void setGlowRange(int width, int height, float left, float top) {
        boundsOverride = new RectF(left, top, left + width, top + height);
        markDirty();
        notifyInvalidate();
    }

    /** When animated, showing fades in (1001) and hiding fades out (1002). */
    @Override
    public void setVisible(boolean visible) {
        if (!animated) {
            super.setVisible(visible);
        } else if (visible) {
            super.setVisible(true);
            startAnimation(1001);
        } else {
            startAnimation(1002);
        }
    }

    /** Clips everything to the outline, so the inner glow never spills outside the view. */
    public void setOpenClipPath(boolean clip) {
        openClipPath = clip;
        notifyInvalidate();
    }

    /** Marks this border as standing in for a version-2 request that was lowered. */
    public void setForcedVersion(boolean forced) {
        forcedVersion = forced;
    }

    /**
     * A forced-version border takes version 2's colours: white at alpha 14 at night, black at
     * alpha 7 by day.
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        Logger.debug(TAG, "setEffectEnv night:" + isNightMode + " forced:" + forcedVersion + " id:" + getName());
        if (forcedVersion) {
            innerColor = isNightMode ? Color.WHITE : Color.BLACK;
            innerAlpha = isNightMode ? 14 : 7;
            applyPaints();
        }
    }

    /**
     * Switches the view's vibrancy material and the strokes' vibrancy with it.
     *
     * @param innerStyle content type of the material
     * @param trailMode  material layer
     */
    public void setVibrancy(View view, boolean enable, int innerStyle, int trailMode) {
        Logger.debug(TAG, "setVibrancy enable:" + enable + " innerStyle:" + innerStyle + " trailMode:" + trailMode);
        if (enable) {
            VibrancyUtils.setVibrancy(view, innerStyle, 1, 2);
        } else {
            VibrancyUtils.clearVibrancy(view, 1, 2);
        }
        setVibrancy(enable, innerStyle);
    }
}
