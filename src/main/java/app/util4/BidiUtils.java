/*
 * Helpers for right-to-left text and digit detection. They test a TextView's layout direction and
 * wrap text between U+202D (left-to-right override) and U+202C (pop directional formatting). They
 * also scan strings for ASCII, Arabic-Indic, extended Arabic-Indic or Myanmar digits. Every
 * contains method returns false for null or empty input.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class BidiUtils {

    public static boolean isRtl(TextView textView) {
        return textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isWrapped(CharSequence text) {
        if (text == null) {
            return false;
        }
        String str = text.toString();
        // Only the two ends are checked, so text with a single marker, or with markers only in the
        // middle, counts as unwrapped.
        return str.startsWith("\u202d") && str.endsWith("\u202c");
    }

    public static CharSequence wrapIfRtl(TextView textView, CharSequence text, boolean needWrap) {
        // Text is returned untouched unless wrapping is requested and the view is RTL; text that
        // is already wrapped is not wrapped twice.
        if (!needWrap || !isRtl(textView)) {
            return text;
        }
        return isWrapped(text) ? text : wrapLtr(text);
    }

    public static String wrapLtr(CharSequence text) {
        // String concatenation turns a null text into the string "null" between the markers.
        return "\u202d" + text + "\u202c";
    }

    public static boolean containsArabicDigit(String text) {
        if (text != null && !text.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                if (isArabicDigit(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsMyanmarDigit(String text) {
        if (text != null && !text.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                if (isMyanmarDigit(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsAsciiDigit(String text) {
        if (text != null && !text.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                if (isAsciiDigit(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsDigit(String text) {
        // Stops at the first family that matches, so the string may be scanned up to three times.
        return containsAsciiDigit(text) || containsArabicDigit(text) || containsMyanmarDigit(text);
    }

    public static boolean isMyanmarDigit(char c) {
        // 4160 to 4169 is U+1040 to U+1049.
        return c >= 4160 && c <= 4169;
    }

    public static boolean isArabicDigit(char c) {
        return isArabicIndicDigit(c) || isExtendedArabicDigit(c);
    }

    public static boolean isArabicIndicDigit(char c) {
        // 1632 to 1641 is U+0660 to U+0669.
        return c >= 1632 && c <= 1641;
    }

    public static boolean isExtendedArabicDigit(char c) {
        // 1776 to 1785 is U+06F0 to U+06F9.
        return c >= 1776 && c <= 1785;
    }

    public static boolean isAsciiDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static Locale getLocale(Context context) {
        // Takes the first entry of the configuration's locale list; getLocales needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
