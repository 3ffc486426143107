/*
 * Animates the text color of one fixed character range using a single CharacterStyle span whose
 * paint color is blended between a start and an end color. Each apply call sets the blend
 * fraction, and attaches the span only when it is not already on the target. remove detaches it.
 */
package com.torviria.widget.teltano.effect;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import app.util4.ColorBlender;

/**
 * 文字颜色按进度过渡的Span效果
 */
public class ColorTransitionEffect {

    private ColorTransitionSpan span;
    private int[] range;

    public ColorTransitionEffect(int startColor, int[] range, int endColor) {
        this.span = new ColorTransitionSpan(startColor, endColor);
        this.range = range;
    }

    public void apply(Spannable target, float progress) {
        span.setFraction(progress);
        // 判断当前是否需要覆盖
        if(target.getSpanStart(span) < 0) {
            // range holds inclusive start and end indices. The span covers range[0] through
            // range[1], so setSpan uses range[1] + 1 as the exclusive end.
            target.setSpan(span, range[0], range[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void remove(Spannable target) {
        target.removeSpan(span);
    }

    public long getDuration() {
        return 250;
    }

    private static class ColorTransitionSpan extends CharacterStyle {

        private int color;
        private int fromColor;
        private int toColor;

        private ColorTransitionSpan(int fromColor, int toColor) {
            this.fromColor = fromColor;
            this.toColor = toColor;
        }

        private void setFraction(float fraction) {
            this.color = ColorBlender.blend(fromColor, toColor, fraction);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(color);
        }
    }


}
