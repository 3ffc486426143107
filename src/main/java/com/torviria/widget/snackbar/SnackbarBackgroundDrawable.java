/*
 * Paints a rounded background with a border by drawing the same rounded shape twice. The first
 * pass fills the full bounds with the stroke color. The second pass fills with the fill color,
 * inset by the stroke width on every side, so a band of stroke color stays around the edge. Both
 * passes use one corner radius on all four corners.
 */
package com.torviria.widget.snackbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VReflectionUtils;

class SnackbarBackgroundDrawable extends Drawable {
    private Paint fillPaint;
    private Paint strokePaint;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;

    /**
     * The radius arrives as an int and is kept as a float. Both paints use the default fill style
     * with anti-aliasing, so the "stroke" is a filled shape, not an outline.
     */
    public SnackbarBackgroundDrawable(int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        fillPaint = new Paint();
        fillPaint.setColor(this.fillColor);
        strokePaint = new Paint();
        strokePaint.setColor(this.strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Rect rect = getBounds();
        // Outer pass: the stroke color covers the whole bounds.
        G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, rect.left, rect.top, rect.right, rect.bottom,
                G2CornerUtil.getRoundRectRadiiCW(cornerRadius, true, true, true, true), strokePaint);
        // Inner pass, inset by strokeWidth on each side. For example, bounds (0,0,200,60) with
        // strokeWidth 1 give a fill rect of (1,1,199,59). Both passes use the same radius.
        G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, rect.left + strokeWidth, rect.top + strokeWidth, rect.right - strokeWidth, rect.bottom - strokeWidth,
                G2CornerUtil.getRoundRectRadiiCW(cornerRadius, true, true, true, true), fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
