package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Caps how far the system font size setting enlarges text: the setting's levels run 1 to 7
 * (font scales below), and a widget names the highest level it follows.
 */
public class VFontSizeLimitUtils {

    /** Font scale of each level 1..7. */
    private static final float[] LEVEL_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    private static float fontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static int getCurFontLevel(Context context) {
        float scale = fontScale(context);
        int level = 1;
        for (int i = 0; i < LEVEL_SCALES.length; i++) {
            if (scale >= LEVEL_SCALES[i] - 0.001f) {
                level = i + 1;
            }
        }
        return level;
    }

    /** The font scale to use: the system's, capped at that of maxLevel. */
    public static float getCurrentLimitScale(Context context, int maxLevel) {
        float scale = fontScale(context);
        if (maxLevel < 1 || maxLevel > LEVEL_SCALES.length) {
            return scale;
        }
        return Math.min(scale, LEVEL_SCALES[maxLevel - 1]);
    }

    /** A text size in px (set in sp) after capping the font scale at maxLevel. */
    public static float getFontSizeIfNeeded(Context context, float sizePx, int maxLevel) {
        float scale = fontScale(context);
        float limit = getCurrentLimitScale(context, maxLevel);
        return scale > limit ? sizePx / scale * limit : sizePx;
    }

    /** Caps the view's current text size at maxLevel. */
    public static void resetFontsizeIfneeded(Context context, TextView textView, int maxLevel) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSizeIfNeeded(context, textView.getTextSize(), maxLevel));
    }

    /** Sets the text size (in sp), capped at maxLevel. */
    public static void resetFontsizeIfneeded(Context context, TextView textView, int textSizeSp, int maxLevel) {
        if (textView == null) {
            return;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSizeIfNeeded(context, px, maxLevel));
    }
}
