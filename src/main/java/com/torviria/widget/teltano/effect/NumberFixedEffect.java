/*
 * Keeps a range of text at a measured width by replacing it with a span that draws the same
 * characters centered inside that width. apply first checks that the bounds end inside the target.
 * Otherwise it logs and returns without touching the text. The span is attached only once.
 */
package com.torviria.widget.teltano.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VLogUtils;

import text.layout.GravityTextLayout;
import text.layout.TextBounds;
import app.textfx.TextMeasureUtils;
import app.util4.FontMetricsUtils;

public class NumberFixedEffect {

    private final NumberFixedSpan span;
    private final TextBounds bounds;

    public NumberFixedEffect(TextBounds bounds, @NonNull GravityTextLayout config) {
        this.bounds = bounds;
        this.span = new NumberFixedSpan(config);
    }

    public void apply(Spannable target) {
        // 检查被处理区域是否越界
        if(!bounds.isEndWithin(target)) {
            VLogUtils.e("NumberFixedEffect", "Target text bounds is invalid! Ignored.");
            return;
        }
        // getSpanStart returns -1 when the span is not on the target, so repeated apply calls
        // attach it only the first time.
        if(target.getSpanStart(span) == -1) {
            target.setSpan(span, bounds.getStart(), bounds.getEndExclusive(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static class NumberFixedSpan extends ReplacementSpan {

        private float width;
        private Paint.FontMetricsInt fontMetrics;
        private final GravityTextLayout config;

        public NumberFixedSpan(GravityTextLayout config) {
            this.config = config;
        }


        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            String str = text.toString();
            // An out-of-range start or end draws an empty string instead of letting substring
            // throw.
            if(str.length() < end || start < 0) {
                str = "";
            } else {
                str = str.substring(start, end);
            }
            // Centers the text within the width set by the latest getSize. Example: width 30 and
            // text 24 wide start at x + 3.
            canvas.drawText(str, x + (width - paint.measureText(str)) / 2, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            String str = text.toString();
            if(config.isMirrored()) {
                str = TextMeasureUtils.getDigitReplacement(str);
                width = paint.measureText(str) * (end - start);
            } else {
                width = paint.measureText(str.substring(start, end));
            }
            if(config.isExpanded()) {
                // When expanded, the span resolves font metrics into fm, passing in the metrics it
                // kept from the previous call.
                fontMetrics = FontMetricsUtils.resolveMetrics(paint, fm, text, fontMetrics);
            }
            // The fractional width is kept for centering in draw, but the layout receives the
            // truncated int.
            return (int) width;
        }
    }

}
