package com.torviria.core.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/**
 * Font weights of the toolkit: weights run 100..900 (Typeface#create with a weight).
 * The ROM 14 weights are given on the ROM's 10..100 scale.
 */
public class VTextWeightUtils {

    public static Typeface getRobotoTypeface(int weight) {
        return Typeface.create(Typeface.create("sans-serif", Typeface.NORMAL), clamp(weight), false);
    }

    private static int clamp(int weight) {
        return Math.max(1, Math.min(1000, weight));
    }

    /** The system font family stands behind the weights (true where Typeface takes a weight). */
    public static boolean verifyCommonUseFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        Typeface base = textView.getTypeface() != null ? textView.getTypeface() : Typeface.DEFAULT;
        textView.setTypeface(Typeface.create(base, clamp(weight), base.isItalic()));
    }

    /** Weight on the ROM's 10..100 scale (50 regular, 70 bold). */
    public static void setTextWeightRom14(TextView textView, int weight) {
        setTextWeightCustom(textView, weight * 10 - 100);
    }

    public static void setTextWeight55(TextView textView) {
        setTextWeightCustom(textView, 450);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 500);
    }

    public static void setTextWeight65(TextView textView) {
        setTextWeightCustom(textView, 550);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 600);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 700);
    }
}
