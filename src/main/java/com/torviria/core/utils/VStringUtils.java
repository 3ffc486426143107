/*
 * Null-tolerant helpers for strings, bit flags, ranges, object labels for logs, text direction,
 * and unboxing of Object values with a default.
 */
package com.torviria.core.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

/**
 * Small helpers for strings, flags and boxed values.
 */
public class VStringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equalNoNull(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean hasFlag(int value, int flag) {
        // True only when every bit of flag is set in value: value 0b0110 with flag 0b0100 gives
        // true, and with flag 0b1100 gives false. A flag of 0 always gives true.
        return (value & flag) == flag;
    }

    /** Whether num lies in [a, b]. */
    public static boolean isNumInAB(int num, int a, int b) {
        return num >= a && num <= b;
    }

    public static String getObjectSimpleName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    public static String getObjectSimpleToString(Object object) {
        if (object == null) {
            return "null";
        }
        // Builds a label such as TextView@1a2b from the simple class name and the hashCode in hex;
        // a View also gets its id resource name in braces.
        String text = getObjectSimpleName(object) + "@" + Integer.toHexString(object.hashCode());
        if (object instanceof View) {
            View view = (View) object;
            text += "{" + VResUtils.getIdResNameByValue(view) + "}";
        }
        return text;
    }

    public static boolean isTextRtl(TextView textView) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return false;
        }
        // Only the first paragraph's direction is read, and the result is false until the view has
        // a layout, for example before its first measure.
        return textView.getLayout() != null && textView.getLayout().getParagraphDirection(0) == android.text.Layout.DIR_RIGHT_TO_LEFT;
    }

    public static boolean safeUnboxBoolean(Object value, boolean def) {
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static float safeUnboxFloat(Object value, float def) {
        return value instanceof Number ? ((Number) value).floatValue() : def;
    }

    public static int safeUnboxInteger(Object value, int def) {
        // intValue truncates, so a Double 2.7 gives 2; anything that is not a Number, null
        // included, gives def.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }
}
