/*
 * Maps the system font scale to a 1-based font level using a table of scales, and shrinks TextView
 * text so it renders no larger than a chosen level. The table is read once from the system
 * property "persist.vivo.font_size_level" as semicolon-separated floats, falls back to seven
 * built-in scales, and is cached in a static field shared by all methods.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.util.ArrayList;
import java.util.List;

public class FontSizeUtils {
    private static float[] fontSizeLevels;

    /**
     * Levels are 1-based, so level 1 reads the first scale; a level outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float getFontScaleByLevel(int level) {
        return getFontSizeLevels()[level - 1];
    }

    /**
     * Picks the first level whose scale is at least fontScale minus 0.001. With the default table,
     * fontScale 1.0 gives level 3 and 1.1 gives level 4 (1.12); a scale above every entry, such as
     * 2.0, keeps the default level 3.
     */
    public static int getCurrentFontLevel(Context context) {
        int curFontLevel = 3;
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        float curScale = config.fontScale;
        float[] fontSizeLevels = getFontSizeLevels();
        int i = 0;
        while (true) {
            if (i >= fontSizeLevels.length) {
                break;
            } else if (!(curScale < fontSizeLevels[i] + 0.001f)) {
                i++;
            } else {
                curFontLevel = i + 1;
                break;
            }
        }
        SLog.d("FontSizeUtils", "curFontLevel = " + curFontLevel);
        return curFontLevel;
    }

    public static boolean limitFontSize(Context ctx, TextView view, int limitFontLevel) {
        if (view == null) {
            return false;
        }
        List<TextView> list = new ArrayList<>();
        list.add(view);
        return limitFontSizes(ctx, list, limitFontLevel);
    }

    /**
     * Acts only when limitFontLevel is positive and below the current level, rescaling each view's
     * pixel size by the ratio of the two scales: at level 6 (1.54) limited to 4 (1.12), 30.8px
     * becomes 30.8 / 1.54 * 1.12 = 22.4px. Returns true only when views were resized; a null list
     * or any exception gives false.
     */
    public static boolean limitFontSizes(Context ctx, List<TextView> views, int limitFontLevel) {
        try {
            int currentFontSizeLevel = getCurrentFontLevel(ctx);
            float[] levels = getFontSizeLevels();
            if (limitFontLevel > 0 && currentFontSizeLevel > limitFontLevel) {
                if (currentFontSizeLevel > 0 && currentFontSizeLevel <= levels.length && views != null) {
                    for (TextView itemView : views) {
                        float newFontSize = (itemView.getTextSize() / levels[currentFontSizeLevel - 1]) * levels[limitFontLevel - 1];
                        SLog.d("FontSizeUtils", "need limt font size, current sys level=" + currentFontSizeLevel + ", limit level=" + limitFontLevel + ", current size=" + itemView.getTextSize() + ", limit size=" + newFontSize);
                        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
                    }
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            SLog.e("FontSizeUtils", "resetFontsizeIfneeded error=" + e.getMessage());
            return false;
        }
    }

    /**
     * If a part of the property is not a number, the parse throws, the error is logged and the
     * defaults replace the partly filled array.
     */
    public static float[] getFontSizeLevels() {
        float[] cachedLevels = fontSizeLevels;
        if (cachedLevels != null) {
            return cachedLevels;
        }
        try {
            String sysLevel = ReflectUtil.getSystemProperties("persist.vivo.font_size_level");
            SLog.d("FontSizeUtils", "getSysLevel: " + sysLevel);
            if (sysLevel != null) {
                String[] levelStr = sysLevel.split(";");
                fontSizeLevels = new float[levelStr.length];
                for (int i = 0; i < levelStr.length; i++) {
                    fontSizeLevels[i] = Float.parseFloat(levelStr[i]);
                }
                return fontSizeLevels;
            }
        } catch (Exception e) {
            SLog.e("FontSizeUtils", "getSysLevel error=" + e.getMessage());
        }
        float[] defaultLevels = new float[7];
        defaultLevels[0] = 0.8f;
        defaultLevels[1] = 0.9f;
        defaultLevels[2] = 1.0f;
        defaultLevels[3] = 1.12f;
        defaultLevels[4] = 1.25f;
        defaultLevels[5] = 1.54f;
        defaultLevels[6] = 1.88f;
        fontSizeLevels = defaultLevels;
        return fontSizeLevels;
    }
}
