/*
 * Turns a packed ARGB color int into one weighted gray value, ignoring alpha.
 */
package com.torviria.core.utils;

import android.graphics.Color;

/**
 * calculate color gray value
 */
public class VColorUtils {

    /**
     * 计算灰度值：RGB格式
     */
    public static float getColorGray(int color) {
        int redColor = Color.red(color);
        int greenColor = Color.green(color);
        int blueColor = Color.blue(color);

        // The weights add up to 1.0, so the result runs from 0 to 255. White gives 255, and pure
        // red gives 255 × 0.299 ≈ 76.2.
        return redColor * 0.299F + greenColor * 0.587F + blueColor * 0.114F;
    }
}
