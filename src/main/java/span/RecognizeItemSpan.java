package span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

/**
 * Marks the text of one recognised sentence in an editor, so an edit can be mapped back to its
 * item; it may also colour the text (the playing or selected sentence) and set its typeface.
 */
public class RecognizeItemSpan extends MetricAffectingSpan {
    private final RecognizeItem item;
    private final Typeface typeface;
    private int color;
    private boolean colored;

    public RecognizeItemSpan(RecognizeItem item) {
        this(item, null);
    }

    public RecognizeItemSpan(RecognizeItem item, Typeface typeface) {
        this.item = item;
        this.typeface = typeface;
    }

    public RecognizeItemSpan(RecognizeItem item, int color, Typeface typeface) {
        this(item, typeface);
        setColor(color);
    }

    public RecognizeItem getItem() {
        return item;
    }

    public void setColor(int color) {
        this.color = color;
        this.colored = true;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (colored) {
            paint.setColor(color);
        }
        updateMeasureState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
