/*
 * Draws a filled rounded rectangle over its bounds, plus a stroke along the same path when the
 * stroke width is positive and the hide flag is 0. Each draw rebuilds the path from the current
 * bounds, inset by half the stroke width. It then sets each paint's colour and scales its alpha by
 * the drawable alpha. Setters store their value and invalidate. The intrinsic size stays at -1,
 * meaning none, until setSize is called.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round-cornered fill with an optional stroke. The alpha "plus" values scale the fill and
 * stroke colours' own alpha; a non-zero hide-stroke flag leaves the stroke out.
 */
public class VRoundedCornerDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /** top-left, top-right, bottom-right, bottom-left */
    private float[] radii = new float[4];
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private float solidAlphaPlus = 1f;
    private float strokeAlphaPlus = 1f;
    private int hideStrokeFlag;
    private int drawableAlpha = 255;
    /**
     * -1 is the Drawable convention for no intrinsic size, so a view stretches the drawable to its
     * own bounds until setSize gives one.
     */
    private int width = -1;
    private int height = -1;

    public VRoundedCornerDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Colours and stroke width are assigned without invalidating; the radius setter is the only
     * call here that invalidates.
     */
    public VRoundedCornerDrawable(float radius, int solidColor, int strokeColor, int strokeWidth) {
        this();
        setCornerRadius(radius);
        this.solidColor = solidColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public void setColor(int color) {
        solidColor = color;
        invalidateSelf();
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidateSelf();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setCornerRadius(float radius) {
        // A new array is made on each call, so any radii array read earlier keeps its values.
        radii = new float[]{radius, radius, radius, radius};
        invalidateSelf();
    }

    /**
     * The int radius widens to float, and all four corners are set to it.
     */
    public void setRadius(int radius) {
        setCornerRadius(radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        invalidateSelf();
    }

    public void setSolidAlphaPlus(float alpha) {
        solidAlphaPlus = alpha;
        invalidateSelf();
    }

    public void setStrokeAlphaPlus(float alpha) {
        strokeAlphaPlus = alpha;
        invalidateSelf();
    }

    public float getStrokeAlphaPlus() {
        return strokeAlphaPlus;
    }

    public void setHideStrokeFlag(int flag) {
        hideStrokeFlag = flag;
        invalidateSelf();
    }

    public int getHideStrokeFlag() {
        return hideStrokeFlag;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    private void buildPath(RectF bounds) {
        path.reset();
        // addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Each stored radius is therefore doubled into a circular
        // corner.
        path.addRoundRect(bounds, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]},
                Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // bounds. For example, width 3 on bounds 0 to 100 gives a path from 1.5 to 98.5, and the
        // stroke covers 0 to 100. The fill shrinks by the same inset.
        float inset = strokeWidth / 2f;
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        buildPath(rect);
        fillPaint.setColor(VViewUtils.colorPlusAlpha(solidColor, solidAlphaPlus));
        // Scales the paint's alpha by the drawable alpha. For example, paint alpha 200 with
        // setAlpha(128) gives 200 * 128 / 255, which integer division rounds down to 100. This
        // must come after setColor, because setColor also replaces the paint's alpha.
        fillPaint.setAlpha(fillPaint.getAlpha() * drawableAlpha / 255);
        canvas.drawPath(path, fillPaint);
        // A zero-width or hidden stroke skips this block, but the fill inset above still uses
        // strokeWidth, so hiding the stroke leaves the fill the same size.
        if (strokeWidth > 0 && hideStrokeFlag == 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(VViewUtils.colorPlusAlpha(strokeColor, strokeAlphaPlus));
            strokePaint.setAlpha(strokePaint.getAlpha() * drawableAlpha / 255);
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline, used for shadows and clipping, takes radii[0] for every corner.
        outline.setRoundRect(getBounds(), radii[0]);
    }

    @Override
    public void setAlpha(int alpha) {
        drawableAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Both paints share the filter, and it takes effect on the next draw.
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSLUCENT because the colours and the drawable alpha can let content
        // behind show through.
        return PixelFormat.TRANSLUCENT;
    }
}
