/*
 * Measures and marks numeric text so that a digit's width does not depend on which digit it is.
 * measureTextWidth counts digits with isDigit and prices each as one replacement digit from
 * getDigitReplacement, plus the measured sign characters; applyDigitSpans puts a NumberFixedEffect
 * on each digit in a range. Replacement choices are cached per whole string in a shared static
 * map.
 */
package app.textfx;

import android.graphics.Paint;
import android.text.Spannable;

import app.util4.BidiUtils;

import com.torviria.widget.teltano.effect.NumberFixedEffect;

import java.util.HashMap;

import text.layout.GravityTextLayout;
import text.layout.TextBounds;

public class TextMeasureUtils {
    public static String minusSign = "-";

    private static HashMap<String, String> digitCache = new HashMap<>();

    public static float measureTextWidth(Paint paint, String textString, boolean number) {
        float result = 0.0F;
        if (number) {
            int digitNum = 0;
            int digitWidth = 0;
            for (int i = 0; i < textString.length(); i++) {
                char c = textString.charAt(i);
                if (TextMeasureUtils.isDigit(c)) {
                    digitNum++;
                } else if (TextMeasureUtils.isSignChar(c)) {
                    // Each sign width is cut to an int before it is added.
                    digitWidth += (int) paint.measureText(c + "");
                }
            }
            // Characters that are neither digits nor signs add nothing. Example: "-12.5" gives
            // three times the replacement digit's width plus the cut widths of '-' and '.'.
            result = digitNum * paint.measureText(getDigitReplacement(textString)) + digitWidth;
            // Text with no digits and no signs gives zero, so the plain width is used instead.
            if (result <= 0.0f) {
                result = paint.measureText(textString);
            }
        } else {
            result = paint.measureText(textString);
        }
        return result;
    }

    public static String getDigitReplacement(String text) {
        String result = digitCache.get(text);
        if (result != null) {
            return result;
        }
        // The first matching check wins, in the order ASCII, Arabic, Myanmar, and text matching
        // none still gets "8".
        if (BidiUtils.containsAsciiDigit(text)) {
            result = "8";
        } else if (BidiUtils.containsArabicDigit(text)) {
            result = "\u0668";
        } else if (BidiUtils.containsMyanmarDigit(text)) {
            result = "\u1049";
        } else {
            result = "8";
        }
        digitCache.put(text, result);
        return result;
    }

    public static boolean isDigit(char c) {
        if (c <= '9' && c >= '0') {
            return true;
        }
        // Integer parsing also accepts decimal digits from other Unicode scripts, while a lone '-'
        // or '+' throws and returns false.
        try {
            // Other characters count as digits when Integer can parse them.
            Integer.valueOf(c + "");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isSignChar(char c) {
        return c == '-' || c == '+' || c == '.';
    }

    public static void applyDigitSpans(Spannable widget, TextBounds bounds, GravityTextLayout layout) {
        // The end bound is inclusive, hence the +1. Example: bounds 2 to 5 over "ab1-23x" give
        // "1-23" and mark positions 2, 4 and 5.
        String boundText = widget.subSequence(bounds.getStart(), bounds.getEnd() + 1).toString();
        int offset = bounds.getStart();
        for (int i = 0; i < boundText.length(); i++) {
            if (isDigit(boundText.charAt(i))) {
                TextBounds digitBound = new TextBounds(offset + i, offset + i);
                NumberFixedEffect numberFixedEffect = new NumberFixedEffect(digitBound, layout);
                numberFixedEffect.apply(widget);
            }
        }
    }

    public static void applyAllDigitSpans(Spannable widget, TextBounds bounds, GravityTextLayout layout) {
        applyDigitSpans(widget, bounds, layout);
    }
}
