/*
 * Shrinks a TextView's text in fixed steps until it wraps into the lines the view allows. At each
 * trial size, adjustMultiLineTextSize lays the text out with a StaticLayout on a copied paint. It
 * then sets, in px, the first size that fits, or the last size the floor still permits.
 */
package com.torviria.core.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Fits text into a width: the size steps down until the text takes no more lines than the view
 * allows.
 */
public class VTextUtils {

    /** How text shrinks: start size, step and smallest size (in sp when isSp, else px). */
    public static class AutoTextChangeRule {
        private float step;
        private final float textSize;
        private final float minTextSize;
        private final boolean isSp;
        private int maxWidth;
        /**
         * -1 means no limit; only a positive value sends sizes through VFontSizeLimitUtils.
         */
        private int fontLimit = -1;

        public AutoTextChangeRule(float step, float textSize, float minTextSize, boolean isSp) {
            this.step = step;
            this.textSize = textSize;
            this.minTextSize = minTextSize;
            this.isSp = isSp;
        }

        public float getStep() {
            return step;
        }

        public void setStep(float step) {
            this.step = step;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        /** The highest system font level the size follows (-1: any). */
        public void setFontLimit(int fontLimit) {
            this.fontLimit = fontLimit;
        }
    }

    public static void adjustMultiLineTextSize(TextView textView, AutoTextChangeRule rule) {
        // A step of 0 or less would never lower the size and the loop would not end, so such rules
        // change nothing.
        if (textView == null || rule == null || textView.getText() == null || rule.step <= 0) {
            return;
        }
        // Before the first layout getWidth is 0, so without a maxWidth the text is left as it is.
        int width = rule.maxWidth > 0 ? rule.maxWidth : textView.getWidth() - textView.getPaddingStart() - textView.getPaddingEnd();
        if (width <= 0) {
            return;
        }
        int unit = rule.isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
        // Pixels per sp, so size * scale turns the rule's sp values into px; with isSp false the
        // sizes are already px and scale is 1.
        float scale = rule.isSp ? TypedValue.applyDimension(unit, 1f, textView.getResources().getDisplayMetrics()) : 1f;
        // An unset or unbounded maxLines (Integer.MAX_VALUE) counts as a single line.
        int maxLines = textView.getMaxLines() > 0 && textView.getMaxLines() < Integer.MAX_VALUE ? textView.getMaxLines() : 1;
        float size = rule.textSize;
        TextPaint paint = new TextPaint(textView.getPaint());
        CharSequence text = textView.getText();
        while (true) {
            float px = size * scale;
            if (rule.fontLimit > 0) {
                px = VFontSizeLimitUtils.getFontSizeIfNeeded(textView.getContext(), px, rule.fontLimit);
            }
            paint.setTextSize(px);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            // With textSize 16, step 2 and min 12, the sizes tried are 16, 14 and 12. At 12, 10 is
            // below the floor, so 12 is set even if the text still wraps.
            if (layout.getLineCount() <= maxLines || size - rule.step < rule.minTextSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                return;
            }
            size -= rule.step;
        }
    }
}
