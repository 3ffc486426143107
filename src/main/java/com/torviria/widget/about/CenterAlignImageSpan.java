/*
 * Draws an inline image so that its vertical center sits at the middle of the font's
 * ascent-to-descent band rather than on the baseline. Width comes unchanged from ImageSpan and is
 * only logged. draw works out the vertical offset again from the given paint on every call.
 */
package com.torviria.widget.about;

import android.annotation.NonNull;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.torviria.core.utils.VLogUtils;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // The save and restore pair keeps the translation below from shifting whatever the canvas
        // draws after this span.
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The offset is the midpoint of baseline+descent and baseline+ascent, minus half the
        // drawable height. For example, y=100, ascent=-30, descent=10 and height=20 give
        // (110+70)/2-10 = 80.
        int translateY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is left exactly as ImageSpan computes it, so this span changes only the
        // vertical placement.
        int width = super.getSize(paint, text, start, end, fm);
        VLogUtils.d("CenterAlignImageSpan", "width:" + width);
        return width;
    }
}
