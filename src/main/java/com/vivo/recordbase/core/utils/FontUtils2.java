/*
 * Supplies a variable-weight typeface for text when a default-font check passes, and
 * Typeface.DEFAULT when it does not. On OS version 14 and later, the weighted typeface comes from
 * a static Typeface method looked up by reflection. On older versions it is built from a fixed
 * system font file, with 'wght' and 'wdth' variation settings. Results are kept in two static
 * maps, keyed by path plus settings or by family plus weight, so each combination is built once.
 * Failures return Typeface.DEFAULT without being cached, so a later call tries again.
 */
package com.vivo.recordbase.core.utils;

import android.graphics.Typeface;
import android.system.Os;
import android.widget.TextView;

import com.vivo.recordbase.core.constant.FontConstants;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class FontUtils2 {

    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
    private static HashMap<String, Typeface> vivoTypefaceCache = new HashMap<>();

    /**
     * Worked values: weight 70 and width 0 give "'wght' 700"; weight 0 and width 1 give "'wdth'
     * 100"; weight 50 and width 1 give "'wght' 500,'wdth' 100". Both zero give the empty string,
     * which loadCachedTypeface treats as no variation settings.
     */
    private static String buildVariationSettings(int weight, int width) {
        int weightValue = weight;
        int widthValue = width;
        if (weightValue == 0 && widthValue == 0) {
            return "";
        }
        if (widthValue == 0) {
            return "'wght' " + (weightValue * 10);
        } else if (weightValue == 0) {
            return "'wdth' " + (widthValue * 100);
        } else {
            return "'wght' " + (weightValue * 10) + ",'wdth' " + (100 * widthValue);
        }
    }

    /**
     * 获取指定粗细的字体
     *
     * @param weight 字重，乘以10作为 'wght' 值
     * @param width  宽度，乘以100作为 'wdth' 值
     */
    public static Typeface getWeightedTypeface(int weight, int width) {
        // When the check fails, neither argument is used. On the version-14 path only the weight
        // is passed on and width is dropped.
        if (isBbkFallbackFont()) {
            if (OsVersionUtils.isAtLeast14()) {
                Typeface typeface = getVivoTypeface(weight, "default");
                return typeface;
            }
            return loadTypefaceFromPath("system/fonts/DroidSansFallbackMonster.ttf", buildVariationSettings(weight, width));
        }
        return Typeface.DEFAULT;
    }

    public static Typeface loadTypefaceFromPath(String path, String settings){
        return loadCachedTypeface(path, settings);
    }

    public static Typeface loadCachedTypeface(String path, String settings) {
        // A null settings string is appended as the text "null", so it and the empty string get
        // separate cache entries even though both build the same plain font.
        final String key = path+settings;
        Typeface typeface = null;
        if (typefaceCache.containsKey(key)) {
            typeface = typefaceCache.get(key);
            return typeface;
        }
        try {
            if (settings == null || settings.isEmpty()) {
                typeface = new Typeface.Builder(path).build();
            } else {
                typeface = new Typeface.Builder(path)
                        .setFontVariationSettings(settings).build();
            }
            // Only a successful build is stored. The catch branch returns DEFAULT uncached, so a
            // missing or unreadable file is retried on every call.
            typefaceCache.put(key, typeface);
        } catch (Exception e) {
            RecorderLog.logError("SR/FontUtils", "getTypeface exception:" + e);
            return Typeface.DEFAULT;
        }
        return typeface;
    }


    /**
     * Takes the same branches and gives the same results as getWeightedTypeface for the same
     * arguments.
     */
    public static Typeface getWeightedTypefaceOrDefault(int weight, int width) {
        if (isBbkFallbackFont()) {
            if (OsVersionUtils.isAtLeast14()) {
                Typeface typeface = getVivoTypeface(weight, "default");
                return typeface;
            }
            return loadTypefaceFromPath("system/fonts/DroidSansFallbackMonster.ttf",
                    buildVariationSettings(weight, width));
        }

        return Typeface.DEFAULT;
    }

    public static Typeface getVivoTypeface(int weight, String familyName) {
        // For example, weight 70 with family "default" gives the key "default70". The family name
        // is used only in this key, not in the lookup.
        String key = familyName + weight;

        Typeface typeface = null;

        if (vivoTypefaceCache.containsKey(key)) {
            typeface = vivoTypefaceCache.get(key);
            RecorderLog.debugTagged("SR/FontUtils", "mVivoTypefaces containsKey key:" + key +
                    ", mVivoTypefaces size:" + vivoTypefaceCache.size());
            return typeface;
        }

        try {
            Class<?> typeFaceCls = Class.forName("android.graphics.Typeface");
            // The method is static and takes one int, so the Class object passed to invoke as the
            // receiver is ignored. A result that is not a Typeface falls through to DEFAULT and is
            // not cached.
            Method method = typeFaceCls.getDeclaredMethod("getVivoTypeface", new Class[]{int.class});
            if (method != null) {
                method.setAccessible(true);
                Object objects = method.invoke(typeFaceCls, new Object[]{weight});

                if (objects instanceof Typeface) {
                    typeface = (Typeface) objects;
                    vivoTypefaceCache.put(key, typeface);
                    return typeface;
                }

            }
        } catch (Exception e) {
            RecorderLog.logError("SR/FontUtils", "getVivoTypeface error :" + e);
        }
        return android.graphics.Typeface.DEFAULT;
    }


    /**
     * 修改TextView的粗细
     * @param textView 目标控件
     */
    public static void setLiLiangHeiTypeface(TextView textView) {
        // Weight 70 becomes 'wght' 700 on the pre-14 path.
        setTypefaceWithWeight(textView, 70);
    }

    /**
     * Width 0 limits the variation to the weight axis. Any exception, such as one from a null
     * view, is logged and the view keeps its current typeface.
     */
    public static void setTypefaceWithWeight(TextView textView, int weight) {
        try {
            textView.setTypeface(getWeightedTypeface(weight, 0));
        } catch (Exception e) {
            RecorderLog.logError("SR/FontUtils", "setTextFontLiLiangHei exception:" + e);
        }
    }

    /**
     * Always false overseas. Otherwise it checks whether the default-font symlink target names
     * DroidSansFallbackBBK; if readlink fails (or gives no target), the result is false.
     */
    public static boolean isBbkFallbackFont() {
        boolean defaultFontIsBBKOUC = false;
        if (!OverseasUtils.isOverseas()) {
            String defaultFont = "";
            try {
                // The symlink is read again on every call; the result is not cached.
                defaultFont = Os.readlink(FontConstants.fontPath);
            } catch (Exception e) {
                RecorderLog.logError("SR/FontUtils", "verifyDefaultFont Exception:" + e);
            }
            defaultFontIsBBKOUC = defaultFont != null && defaultFont.contains("DroidSansFallbackBBK");
        }

        return defaultFontIsBBKOUC;
    }
}
