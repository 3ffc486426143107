/*
 * Draws the base effect and then an optional icon bitmap into a layer that is composited with
 * SRC_IN, so both show only where the canvas already has pixels; onBoundsChanged chooses the
 * bitmap region that is stretched over the bounds.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class SimpleIconSurfaceLightEffect extends BaseSurfaceLightEffect {
    private final Paint maskPaint = new Paint();
    private Bitmap iconBitmap;
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    public SimpleIconSurfaceLightEffect(Context context) {
        super(context);
        maskPaint.setBlendMode(BlendMode.SRC_IN);
    }

    @Override
    public void drawIfDirty(Canvas canvas) {
        // The layer paint's SRC_IN is applied on restore, masking the layer by what lies beneath
        // it.
        canvas.saveLayer(0, 0, getContentWidth(), getContentHeight(), maskPaint);
        super.drawIfDirty(canvas);
        if (iconBitmap != null) {
            canvas.drawBitmap(iconBitmap, srcRect, dstRect, null);
        }
        canvas.restore();
    }

    @Override
    public void onBoundsChanged(int w, int h, int oldw, int oldh) {
        super.onBoundsChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && iconBitmap != null) {
            int bw = iconBitmap.getWidth();
            int bh = iconBitmap.getHeight();
            // A centered crop is used only when the bitmap exceeds the bounds in both axes: a
            // 300x200 bitmap in 100x80 bounds gives source 100,60 to 200,140. Otherwise the whole
            // bitmap is scaled to w x h.
            if (w < bw && h < bh) {
                // 取中心部分
                int left = (bw - w) / 2;
                int top = (bh - h) / 2;
                srcRect.set(left, top, left + w, top + h);
            } else {
                // 整图
                srcRect.set(0, 0, bw, bh);
            }
            dstRect.set(0, 0, w, h);
        }
    }
}
