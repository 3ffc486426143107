/*
 * Attaches a replacement span over an inclusive character range, and the span draws a single ":"
 * in place of the covered text, taking the width of that colon. When the font check passes and the
 * characters on both sides are digits, the colon moves up or down so that its glyph centre meets
 * the midpoint of the font's ascent and descent. Otherwise it is drawn on the normal baseline.
 */
package com.torviria.widget.teltano.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VTextWeightUtils;
import app.textfx.TextMeasureUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 冒号效果实现类
 *
 */
public class ColonEffect {

    // 冒号Span
    private final ColonSpan colonSpan;
    // Span范围
    private final int[] spanRange;

    public ColonEffect(int[] spanRange, Locale locale) {
        this.spanRange = spanRange;
        colonSpan = new ColonSpan(locale);
    }

    public void apply(@NonNull Spannable spannable) {
        // getSpanStart returns -1 only when the span is not attached, so repeated calls keep one
        // attachment; the end is spanRange[1] + 1 because the range is inclusive.
        if (spannable.getSpanStart(colonSpan) == -1) {
            spannable.setSpan(colonSpan, spanRange[0], spanRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static class ColonSpan extends ReplacementSpan {

        // 本地化格式的数字
        private final String formattedDigit;
        // 本地化格式的数字对
        private final String formattedPair;
        // 冒号字符
        private final String separator = ":";
        // Text的Bound
        private Rect bounds = new Rect();
        // 宽度数组
        private float[] widthBuffer = new float[3];

        public ColonSpan(Locale locale) {
            formattedDigit = NumberFormat.getInstance(locale).format(5);
            formattedPair = formattedDigit + ":" + formattedDigit;
        }

        @Override
        public void draw(@NonNull Canvas canvas, @NonNull CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            // 检查前后字符是否为数字（需要居中）
            boolean prevDigit = TextMeasureUtils.isDigit(text.charAt(start - 1));
            // Reading start - 1 and end assumes the replaced run has one character before it and
            // one after it in the text.
            boolean nextDigit = TextMeasureUtils.isDigit(text.charAt(end));

            if (VTextWeightUtils.verifyCommonUseFont() && prevDigit && nextDigit) {
                // 居中绘制
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // Ascent is negative and descent positive, so ascent -40 and descent 10 give a
                // midpoint of -15 from the baseline; if the colon's bounds centre is -14, the
                // colon is drawn 1 pixel higher.
                float centerY = (fontMetrics.ascent + fontMetrics.descent) / 2;
                paint.getTextBounds(separator, 0, separator.length(), bounds);
                float textCenter = bounds.exactCenterY();
                canvas.drawText(separator, x, y + (centerY - textCenter), paint);
            } else {
                canvas.drawText(separator, x, y, paint);
            }
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // fm is left unchanged, so the replacement keeps the line height.
            return Math.round(paint.measureText(separator));
        }
    }
}
