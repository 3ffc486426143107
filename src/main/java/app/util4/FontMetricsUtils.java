/*
 * Resolves font metrics for one line of text, reusing cachedMetrics when one is given. On API 33
 * and up, with a TextPaint and no cache, it measures the text through BoringLayout.isBoring and
 * builds a new FontMetricsInt from the result. It then copies top, ascent, descent and bottom into
 * outMetrics. Passing the returned value back as cachedMetrics skips the measurement on later
 * calls.
 */
package app.util4;

import android.graphics.Paint;
import android.os.Build;
import android.text.BoringLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

public class FontMetricsUtils {

    public static Paint.FontMetricsInt resolveMetrics(Paint paint, Paint.FontMetricsInt outMetrics,
            CharSequence text, Paint.FontMetricsInt cachedMetrics) {

        if (cachedMetrics == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (paint instanceof TextPaint)) {
            // The five-argument isBoring overload exists from API 33; it returns null for text
            // that can't be laid out as one simple line, such as text with a newline, and
            // cachedMetrics then stays null.
            BoringLayout.Metrics metrics = BoringLayout.isBoring(text.toString(), (TextPaint) paint, TextDirectionHeuristics.LTR, true, null);
            if (metrics != null) {
                Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
                fm.top = metrics.top;
                fm.ascent = metrics.ascent;
                fm.descent = metrics.descent;
                fm.bottom = metrics.bottom;
                fm.leading = metrics.leading;
                cachedMetrics = fm;
            }
        }

        // leading is not copied. If no metrics could be resolved, outMetrics is left unchanged and
        // null is returned.
        if (outMetrics != null && cachedMetrics != null) {
            outMetrics.top = cachedMetrics.top;
            outMetrics.ascent = cachedMetrics.ascent;
            outMetrics.descent = cachedMetrics.descent;
            outMetrics.bottom = cachedMetrics.bottom;
        }

        return cachedMetrics;
    }
}
