/*
 * Draws a slider thumb as a stroked ring around a filled disc, both centered at (outerRadius,
 * outerRadius) in a square of side 2 × outerRadius. Radii and colors start from resources; the
 * setters change them and keep the ring's stroke width equal to outerRadius minus innerRadius.
 * setColorsAndRadii updates both and invalidates once.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VResUtils;

/**
 * 进度滑块的可绘制对象：外层圆环加内层实心圆。
 */
public class ThumbDrawable extends Drawable {
    private final Context context;

    private float outerRadius;     // 外层圆环半径
    private float innerRadius;     // 内层实心圆半径
    private Paint strokePaint;     // 外层圆环画笔（带描边）
    private Paint fillPaint;       // 内层实心圆画笔

    private int trackColor;        // 圆环颜色
    private int thumbColor;        // 实心圆颜色

    public ThumbDrawable(Context context) {
        this.context = context;
        initPaints();
    }

    /**
     * 根据资源初始化半径、颜色和画笔
     */
    private void initPaints() {
        // 从资源中获取尺寸
        outerRadius = (float) VResUtils.getDimensionPixelSize(context, R.dimen.seekbar_thumb_size) / 2f;
        innerRadius = (float) VResUtils.getDimensionPixelSize(context, R.dimen.seekbar_thumb_inner_start_size_rom15_0) / 2f;

        // 从资源中获取颜色
        trackColor = VResUtils.getColor(context, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
        thumbColor = VResUtils.getColor(context, R.color.torviria_seekbar_color_seekbar_thumb_rom16_0);

        // 外圈画笔（描边样式）
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(trackColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is the gap between the radii; for example, outer 12 and inner 8 give 4.
        strokePaint.setStrokeWidth(outerRadius - innerRadius);

        // 内圈画笔（实心样式）
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(thumbColor);
    }

    /**
     * 设置内外圈的半径，并根据需要标记重新绘制
     */
    private void applyRadii(float outer, float inner, boolean invalidate) {
        // Unchanged radii return without invalidating; the null check covers the case where the
        // paints do not exist yet.
        if (outerRadius == outer && innerRadius == inner || strokePaint == null) {
            return;
        }

        outerRadius = outer;
        innerRadius = inner;
        strokePaint.setStrokeWidth(outerRadius - innerRadius);

        if (invalidate) {
            invalidateSelf();
        }
    }

    private void applyColors(int trackColor, int thumbColor, boolean invalidate) {
        // Unchanged colors skip the paint updates and the invalidation.
        if (this.trackColor == trackColor && this.thumbColor == thumbColor) {
            return;
        }
        this.trackColor = trackColor;
        this.thumbColor = thumbColor;

        strokePaint.setColor(this.trackColor);
        fillPaint.setColor(this.thumbColor);

        if (invalidate) {
            invalidateSelf();
        }
    }

    public void setRadii(float outer, float inner) {
        applyRadii(outer, inner, true);
    }

    /**
     * 同时更新颜色和半径，仅在最后一次失效
     */
    public void setColorsAndRadii(int trackColor, int thumbColor,
                                  float outer, float inner) {
        // Both helpers pass false, so invalidateSelf runs exactly once here, even if nothing
        // changed.
        applyColors(trackColor, thumbColor, false);
        applyRadii(outer, inner, false);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 绘制圆环
        float centerX = outerRadius;
        float centerY = outerRadius;
        // A stroke is centered on its path, so the ring is drawn at the midpoint radius: outer 12
        // and inner 8 give radius 10 with width 4, covering 8 to 12 and meeting the disc.
        float radius = outerRadius - (outerRadius - innerRadius) / 2f;
        canvas.drawCircle(centerX, centerY, radius, strokePaint);

        // 绘制实心圆
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setColor replaces alpha too, so a later color change through applyColors drops the
        // alpha set here.
        if (strokePaint != null) {
            strokePaint.setAlpha(alpha);
        }
        if (fillPaint != null) {
            fillPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (strokePaint != null) {
            strokePaint.setColorFilter(colorFilter);
        }
        if (fillPaint != null) {
            fillPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // UNKNOWN is not -1, so drawableToBitmap renders this drawable into an ARGB_8888 bitmap.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // The cast truncates: outerRadius 10.25 gives 20, while the ring reaches 20.5.
        return (int) (outerRadius * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (outerRadius * 2);
    }
}
