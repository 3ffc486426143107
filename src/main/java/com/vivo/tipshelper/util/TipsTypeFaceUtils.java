/*
 * Chooses a Typeface for tips text from the ROM check, whether a BBK system font is installed and
 * a global font setting. When SystemInfoUtil.isRom14OrAbove() is true it calls the platform's
 * hidden getVivoTypeface by reflection; otherwise it builds a variable system font with 'wght' and
 * 'wdth' settings. Both paths cache results in static HashMaps keyed by their inputs, and failed
 * loads are not cached, so they are retried on the next call.
 */
package com.vivo.tipshelper.util;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.widget.TextView;

import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TipsTypeFaceUtils {

    private static HashMap<String, Typeface> mTypefaceCache = new HashMap<>();
    /**
     * Base font size, read once at class load; the font-size scaling in getTipsTypeface divides by
     * it.
     */
    private static final int DEFAULT_FONT_SIZE = ReflectUtil.getSystemProperties("persist.vivo.defaultsize", 550);
    private static HashMap<String, Typeface> mVivoTypefaces = new HashMap<>();

    public static Typeface getWeightWidthTypeface(int weight, int width) {
        // weight becomes 'wght' times 10 and width becomes 'wdth' times 100, and a zero value
        // omits its axis: weight 70 with width 1 gives "'wght' 700,'wdth' 100", weight 50 with
        // width 0 gives "'wght' 500", and both zero give an empty string, which selects the plain
        // font file.
        String style = weight == 0 && width == 0 ? "" : (width == 0 ? "'wght' " + weight * 10 : (weight == 0 ? "'wdth' " + width * 100 : "'wght' " + weight * 10 + ",'wdth' " + width * 100));
        return getTypefaceByVariation(style);
    }

    public static Typeface getVivoTypeface(int size, String simple) {
        Typeface tf;
        String tfKey = simple + size;
        if (mVivoTypefaces.containsKey(tfKey)) {
            SLog.d("Util-TipsTypeFaceUtils", "mVivoTypefaces containsKey key:" + tfKey + ", mVivoTypefaces size:" + mVivoTypefaces.size());
            return mVivoTypefaces.get(tfKey);
        }
        try {
            Class typeface = Class.forName("android.graphics.Typeface");
            Method encodeWith = typeface.getDeclaredMethod("getVivoTypeface", Integer.TYPE);

            if (encodeWith != null) {
                encodeWith.setAccessible(true);
                // The Class object is passed as the receiver, so the call succeeds only for a
                // static method; any exception or non-Typeface result falls through to
                // Typeface.DEFAULT without caching.
                Object invoke = encodeWith.invoke(typeface, Integer.valueOf(size));
                if (invoke instanceof Typeface) {
                    tf = (Typeface) invoke;
                    mVivoTypefaces.put(tfKey, tf);
                    return tf;
                }
            }
        } catch (Exception e2) {
            SLog.e("Util-TipsTypeFaceUtils", "getVivoTypeface error :" + e2.getMessage());
        }
        return Typeface.DEFAULT;

    }

    public static Typeface getTipsTypeface(TextView textView, int textType, int fontType, boolean isBlockFont, boolean textSizeWithSystem) {
        String str;
        if (SystemInfoUtil.isRom14OrAbove()) {
            if (isBbkFontInstalled()) {
                str = "default";
            } else if (Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0) != 1) {
                return Typeface.DEFAULT;
            } else {
                str = "vivoqihei";
            }
            return getVivoTypeface(textType, str);
        } else {
            if (isBlockFont) {
                if (isBbkFontInstalled()) {
                    if (textSizeWithSystem) {
                        // Scales the weight by the current system font size over the default:
                        // weight 60 with size 660 and default 550 gives 60 * 660 / 550 = 72, that
                        // is 'wght' 720; an unset size gives a ratio of 1.
                        textType = (int) (((float) textType) * ((((float) ReflectUtil.getSystemProperties("persist.system.vivo.fontsize", DEFAULT_FONT_SIZE)) * 1.0f) / DEFAULT_FONT_SIZE));
                    }
                    return getWeightWidthTypeface(textType, fontType);
                }
            } else {
                return getWeightWidthTypeface(textType, fontType);
            }
            // Reached only for block fonts when the BBK font is missing.
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getTypefaceByVariation(String variation) {
        if (variation.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", variation);
    }

    @SuppressLint({"ObsoleteSdkInt"})
    public static Typeface loadTypeface(String path, String variation) {
        String key = path + variation;
        if (mTypefaceCache.containsKey(key)) {
            return mTypefaceCache.get(key);
        }
        // Typeface.Builder with a file path needs API 26. An exception returns null, which
        // getTipsTypeface can pass on to its caller, and nothing is cached, so the next call tries
        // again.
        try {
            Typeface.Builder builder = new Typeface.Builder(path);
            if (!variation.isEmpty()) {
                builder = builder.setFontVariationSettings(variation);
            }
            Typeface typeface = builder.build();
            mTypefaceCache.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            SLog.d("Util-TipsTypeFaceUtils", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    private static boolean isBbkFontInstalled() {
        String vivoOverseas = ReflectUtil.getSystemProperties("ro.vivo.product.overseas", "no");
        String path = "";
        // Overseas products report false without touching the file system; elsewhere a failed
        // readlink leaves path empty, which also gives false.
        if (!"yes".equals(vivoOverseas)) {
            try {
                String filePath = "/data/fonts/VivoFont.ttf";
                // Above API level R the font link is read from /data/vfonts, otherwise from
                // /data/fonts.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    filePath = "/data/vfonts/VivoFont.ttf";
                    path = Os.readlink(filePath);
                } else {
                    path = Os.readlink(filePath);
                }
                SLog.d("Util-TipsTypeFaceUtils", "Font Path: " + path);
            } catch (Exception e) {
                SLog.e("Util-TipsTypeFaceUtils", "e = " + e);
            }
            // True only when the link target's name contains DroidSansFallbackBBK.
            return path.contains("DroidSansFallbackBBK");
        }
        return false;
    }
}
