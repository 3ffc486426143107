/*
 * Maps the configuration fontScale to a 1-based level and uses that level to cap text sizes. The
 * level comes from an ascending table of scale thresholds, parsed once from a semicolon-separated
 * system property, or a built-in eight-entry table if that fails. The table is then kept in a
 * static field. When the current level is above a caller's cap, sizes are rescaled from the
 * current fontScale to the cap level's threshold scale. This works for a raw sp size
 * (getLimitedFontSize) or for the present size of each TextView (limitTextViewListFontSize).
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体管理
 */
public class SystemFontScale {

    private static final String FONT_SIZE_LEVEL_KEY = "persist.vivo.font_size_level";
    /**
     * Null until the first getFontScaleLevels call. After that it is never reset, so later changes
     * to the property are not seen.
     */
    private static float[] fontScaleLevels = null;

    public static int getSystemFontScaleLevel(Context context) {
        int currentLevel = 3;
        float fontScale = context.getResources().getConfiguration().fontScale;
        float[] levels = getFontScaleLevels();
        boolean find = false;
        for (int i = 0; i < levels.length ; i++) {
            // The level is the first index whose threshold the scale does not exceed by more than
            // 0.001, plus one. With the default table, fontScale 1.0 gives level 3 and 1.12 gives
            // level 4.
            if (fontScale < levels[i] + 0.001f) {
                find = true;
                currentLevel = i + 1;
                break;
            }
        }
        // A scale above every threshold, such as 2.5 with the default table, falls back to level 3
        // rather than the top level.
        if (!find) {
            currentLevel = 3;
        }
        return currentLevel;
    }

    public static int getLimitedFontSize(Context context, float originalSizeSp, int limitLevel) {
        // This pixel value is the result whenever no cap applies or an exception occurs.
        int fontSize =DensityUtils.toPx(context, originalSizeSp);
        try {
            int currentLevel = getSystemFontScaleLevel(context);
            float[] levels = getFontScaleLevels();
            if (limitLevel > 0 && currentLevel > limitLevel && currentLevel <= levels.length) {
                float currentScale = context.getResources().getConfiguration().fontScale;
                float defaultScale = levels[limitLevel - 1];
                // Example with the default table: 50 px at scale 1.54 (level 6) with limitLevel 4
                // gives 50 / 1.54 * 1.12 ≈ 36.4, truncated to 36. A limitLevel of 0 or below
                // disables the cap.
                float defaultSize = fontSize / currentScale * defaultScale;
                RecorderLog.debugTagged("SRW/FontSizeUtils", "need limit font size, current sys level=" + currentLevel
                        + ", limit level=" + limitLevel + ", current size=" + fontSize + ", limit size=" + defaultSize);
                return (int) defaultSize;
            }
        } catch (Exception e) {
            RecorderLog.logError("SRW/FontSizeUtils", "getResetFontSizeIfNeeded error=" + e);
        }
        return fontSize;
    }

    public static float[] getFontScaleLevels() {
        if (fontScaleLevels != null) {
            return fontScaleLevels;
        }
        float[] levels;
        try {
            String strlevels = getSystemProperty(FONT_SIZE_LEVEL_KEY);
            RecorderLog.debugTagged("SRW/FontSizeUtils", "getSysLevel: " + strlevels);
            // A null property uses the default table. An empty string splits into one empty entry,
            // and parseFloat throws on it. Any unparsable entry also lands in the catch and the
            // default table. A parsed table is not checked for order or length.
            if (strlevels != null) {
                String[] str_levels = strlevels.split(";");
                levels = new float[str_levels.length];
                for (int i = 0; i < str_levels.length; i++) {
                    levels[i] = Float.parseFloat(str_levels[i]);
                }
                fontScaleLevels = levels;
                return levels;
            }
        } catch (Exception e) {
            RecorderLog.logError("SRW/FontSizeUtils", "getSysLevel error=" + e);
        }
        levels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f, 2.0f};
        fontScaleLevels = levels;
        return levels;
    }

    /**
     * Returns null when the reflective call fails, which getFontScaleLevels treats like a missing
     * property.
     */
    public static String getSystemProperty(String name) {
        Class<?> mClassType;
        Method mGetMethod;
        try {
            mClassType = Class.forName("android.os.SystemProperties");
            mGetMethod = mClassType.getDeclaredMethod("get",new Class<?>[]{String.class});
            mGetMethod.setAccessible(true);
            return (String) mGetMethod.invoke(null, new Object[]{name});
        } catch (Exception e) {
            RecorderLog.logError("SRW/FontSizeUtils", "getSystemProperties exception, e = " + e);
        }
        return null;
    }

    /**               *
     * 限定字号限定一个TextView的字体大小。
     * @param maxLevel 最大缩放等级.
     * @return true 表示进行了缩放，字号缩放为了满足最大缩放等级的大小。false表示未进行所后，字号大小为用户自设定的大小。
     */
    public static boolean limitTextViewFontSize(Context context, TextView textView, int maxLevel) {
        // A null view returns false without touching any list.
        if (textView != null) {
            List<TextView> list = new ArrayList<>();
            list.add(textView);
            return limitTextViewListFontSize(context, list, maxLevel);
        }
        return false;
    }

    /**               *
     * 限定字号大小为最大缩放等级的大小。
     * @param list TextView列表
     * @param maxLevel 最大缩放等级.
     * @return true 表示进行了缩放，字号缩放为了满足最大缩放等级的大小。false表示未进行所后，字号大小为用户自设定的大小。
     */
    public static boolean limitTextViewListFontSize(Context context, List<TextView> list, int maxLevel) {
        try {
            int currentLevel = getSystemFontScaleLevel(context);
            float[] levels = getFontScaleLevels();
            // A null list returns false. An empty list still returns true once the level check
            // passes, even though no view changed.
            if (maxLevel > 0 && currentLevel > maxLevel && currentLevel > 0 && currentLevel <= levels.length
                    && list != null) {
                for (TextView textView : list) {
                    float currentScale = context.getResources().getConfiguration().fontScale;
                    float defaultScale = levels[maxLevel - 1];
                    // The base is the view's present pixel size, so a second call on the same view
                    // scales the already-capped size again.
                    float defaultSize = textView.getTextSize() / currentScale * defaultScale;
                    RecorderLog.debugTagged("SRW/FontSizeUtils", "need limt font size, current sys level=" + currentLevel
                            + ", limit level=" + maxLevel + ", current size=" + textView.getTextSize() + ", limit size=" + defaultSize);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                }
                return true;
            }
        } catch (Exception e) {
            RecorderLog.logError("SRW/FontSizeUtils", "resetFontsizeIfneeded error=" + e);
        }
        return false;
    }
}
