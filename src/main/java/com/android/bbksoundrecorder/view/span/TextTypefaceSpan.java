/*
 * A TypefaceSpan that carries a RecognizeItem, so code that finds the span in text can get the
 * item it stands for, and can override the text color.
 */
package com.android.bbksoundrecorder.view.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.android.bbksoundrecorder.bean.RecognizeItem;

public class TextTypefaceSpan extends TypefaceSpan {

    /**
     * Stays 0 when the two-argument constructor is used, and updateDrawState treats 0 as no
     * override.
     */
    private int textColor;
    private RecognizeItem item;

    public TextTypefaceSpan(RecognizeItem item, Typeface typeface) {
        super(typeface);
        this.item = item;
    }

    public TextTypefaceSpan(RecognizeItem item, int color, Typeface typeface) {
        super(typeface);
        this.item = item;
        textColor = color;
    }

    public RecognizeItem getItem() {
        return item;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only a nonzero color replaces the paint's color; otherwise the text keeps the color
        // already set on the paint.
        if (textColor != 0) {
            ds.setColor(textColor);
        }
        super.updateDrawState(ds);
    }
}
