/*
 * A StyleSpan that draws bold or italic text with a typeface from FontUtils.resolveTypeface
 * instead of the platform's style change. Drawing and measuring both go through
 * applyCustomTypeface, so measured widths match the drawn text. When no typeface is resolved, the
 * plain StyleSpan behavior is used.
 */
package com.vivo.draritia.ui.span;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import com.vivo.draritia.util.FontUtils;

public class NotesStyleSpan extends StyleSpan {

    /**
     * The application context is kept to read display density, so the span does not hold on to a
     * caller's shorter-lived context.
     */
    public Context appContext;
    /**
     * Weight used when the merged style is bold; null falls back to LEGACY_W750.
     */
    public FontUtils.FontWeight fontWeight;

    public NotesStyleSpan(Context context, int style, FontUtils.FontWeight fontWeight) {
        super(style);
        this.fontWeight = fontWeight;
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean equals(Object o) {
        // Two spans are equal when their styles match; fontWeight is not compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotesStyleSpan that = (NotesStyleSpan) o;
        return this.getStyle() == that.getStyle();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Merges the requested style with the paint's current typeface style. For example, ITALIC (2)
     * on a BOLD (1) paint gives 3, which selects both the bold weight and italic. Non-bold text
     * uses LEGACY_W500. It returns true only when a typeface was set, so callers know to skip the
     * default handling.
     */
    public final boolean applyCustomTypeface(Paint paint, int style) {
        int oldStyle = paint.getTypeface() == null ? 0 : paint.getTypeface().getStyle();
        int mergedStyle = style | oldStyle;

        FontUtils.FontWeight storeWeight = FontUtils.FontWeight.LEGACY_W500;
        if ((mergedStyle & android.graphics.Typeface.BOLD) != 0) {
            storeWeight = fontWeight != null ? fontWeight : FontUtils.FontWeight.LEGACY_W750;
        }
        String sysFont = FontUtils.getSystemFontPath();
        boolean isItalic = (mergedStyle & android.graphics.Typeface.ITALIC) != 0;

        Context context = this.appContext;
        // Density converts the pixel text size to density-independent units for the font's 'opsz'
        // axis. For example, 48px at density 3 gives 16; density 1 is used when there is no
        // context.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1;
        int defaultSize = (int)(paint.getTextSize() / density);
        Typeface variantTypeface = FontUtils.resolveTypeface(context, defaultSize, sysFont, storeWeight, 0, isItalic, false, true);
        if (variantTypeface != null) {
            if (isItalic) {
                // 通过倾斜绘制模拟斜体
                paint.setTextSkewX(-0.25F);
            }
            paint.setTypeface(variantTypeface);
            return true;
        }
        return false;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The platform StyleSpan handling applies only when no custom typeface could be built.
        if (!applyCustomTypeface(ds, getStyle())) {
            super.updateDrawState(ds);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (!applyCustomTypeface(paint, getStyle())) {
            super.updateMeasureState(paint);
        }
    }

}
