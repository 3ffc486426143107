/*
 * Text span that sets paint size from a fixed sp value, scaled by the current system font scale
 * and screen density each time text is measured or drawn.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;

public class VFontSizeSpan extends AbsoluteSizeSpan {
    private int fontSize;
    /**
     * Overwritten by both update methods; the initial 14 never reaches the paint.
     */
    private float textSize = 14;
    private Context context;

    public VFontSizeSpan(Context context, int size) {
        super(size, true);
        this.fontSize = size;
        this.context = context;
    }

    private Context getContext() {
        return this.context;
    }

    // Applies the system font scale to the given size
    private int scaleByFontScale(int sp) {
        // The cast truncates: 14 sp at scale 1.3 gives 18.2, stored as 18.
        return (int) (sp * getContext().getResources().getConfiguration().fontScale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VFontSizeSpan that = (VFontSizeSpan) o;
        // Equality depends only on fontSize, not on the context.
        return fontSize == that.fontSize;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    @NonNull
    public java.lang.String toString() {
        return "VFontSizeSpan{" +
                "fontSize: " + fontSize +
                ", hc = " + hashCode() +
                '}';
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Example: fontSize 14 at font scale 1.0 and density 3.0 sets 42 px, so the size comes
        // from this formula rather than from the dip flag passed to super.
        textSize = scaleByFontScale(fontSize) * ds.density;
        ds.setTextSize(textSize);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint ds) {
        textSize = scaleByFontScale(fontSize) * ds.density;
        ds.setTextSize(textSize);
    }
}
