/*
 * Draws a horizontal progress bar on a canvas. prepareCanvas must run first on each frame: it
 * moves the origin to the bar's centerline, applies mirroring and flips, and clips. It also stores
 * the width, animated height and corner radius that fillTrack and fillSegment read. Fractions
 * below 2 map a start-to-end span onto the track, while fractions of 2 or more draw a sliding
 * segment of fixed width.
 */
package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

/**
 * 图层动画绘制代理类
 */
final class LinearDeterminateDelegate extends DrawingDelegate {

    /**
     * Width of the clip area in pixels; the 300 only lasts until the first prepareCanvas call
     * replaces it.
     */
    private float trackWidth = 300;
    private float trackHeight;
    private float cornerRadius;

    public LinearDeterminateDelegate(@NonNull LinearIndicatorSpec spec) {
        super(spec);
    }

    @Override
    public void prepareCanvas(
            @NonNull Canvas canvas,
            @FloatRange(from = 0, to = 1) float animationFraction) {
        // The origin moves to the bar's centerline. With a clip 40 high and indicatorSize 10, y =
        // top + 20 + 15, so the bar fills the bottom 10 pixels. When the clip is no taller than
        // the bar, the max term is 0 and the bar is centered.
        Rect clipBounds = canvas.getClipBounds();
        trackWidth = clipBounds.width();
        // This local height is the full indicatorSize, unlike the field set below, so the clip
        // keeps the whole bar area at any animation fraction.
        float trackHeight = spec.indicatorSize;
        // Adjust the canvas to draw the progress indicator horizontally, with the gap size taken
        // into account.
        canvas.translate(
                spec.mirrored ? trackWidth : 0,
                clipBounds.top + clipBounds.height() / 2f + Math.max(0, (clipBounds.height() - spec.indicatorSize) / 2f)
        );
        if (spec.mirrored) {
            canvas.scale(-1f, 1f);
        }
        if ((DirectionUtils.isLayoutRtl() && spec.indicatorDirection == 1)
                || (DirectionUtils.isRtlMode() && spec.trackDirection == 2)
        ) {
            canvas.scale(1, -1);
        }
        if (DirectionUtils.isLayoutRtl() || DirectionUtils.isRtlMode()) {
            // At animationFraction 1 this shift is 0; at 0 it moves the centerline by half
            // indicatorSize, so a shrinking bar stays against one edge instead of collapsing to
            // the middle.
            canvas.translate(0, spec.indicatorSize * (animationFraction - 1f) / 2);
        }
        canvas.clipRect(0, -trackHeight / 2f, trackWidth, trackHeight / 2f);
        this.trackHeight = spec.indicatorSize * animationFraction;
        this.cornerRadius = spec.indicatorLength * animationFraction;
    }

    @Override
    public void fillSegment(
            @NonNull Canvas canvas,
            @NonNull Paint paint,
            @FloatRange(from = 0, to = 1) float startFraction,
            @FloatRange(from = 0, to = 1) float endFraction,
            @ColorInt int color) {
        // When both fractions are at least 2, only startFraction is used. With segment width w =
        // trackWidth * GAP_RATIO, a value of 2 places the segment at -w..0, just off the left end,
        // and 3 places it from trackWidth on, so moving from 2 to 3 sweeps it across the track.
        if (startFraction >= 2 && endFraction >= 2) {
            // 这里拿到了第一个2.0f，是从初始值计算得到，需要从上一次位置继续计算展示的
            float realWidth = this.trackWidth * IndicatorConstants.GAP_RATIO;
            float startX = (startFraction - 2f) * (this.trackWidth + realWidth) - realWidth;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            RectF rectF = new RectF(startX,
                    -trackHeight / 2f,
                    startX + realWidth,
                    trackHeight / 2f);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        } else {
            // Both fractions map straight to x: 0.25 to 0.5 on a 300 px track fills 75..150.
            float startX = this.trackWidth * startFraction;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            RectF rectF = new RectF(startX,
                    -trackHeight / 2f,
                    this.trackWidth * endFraction,
                    trackHeight / 2f);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    void fillTrack(@NonNull Canvas canvas, @NonNull Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(spec.trackColor);
        RectF rectF = new RectF(0f,
                -this.trackHeight / 2f,
                this.trackWidth,
                this.trackHeight / 2f);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getPreferredWidth() {
        return -1;
    }

    @Override
    public int getPreferredHeight() {
        // Returns 0 without a spec, otherwise the full indicatorSize rather than the animated
        // height.
        if (spec == null) {
            return 0;
        }
        return spec.indicatorSize;
    }

}
