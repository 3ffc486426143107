/*
 * Chooses the Typeface for a given text size, preferring system vivo fonts when they are active.
 * getTypefaceForSize first checks for a context, then branches on DeviceUtils.isOldSystem. Old
 * systems get a size-specific vivo typeface obtained through reflection and cached in
 * vivoTypefaces. Newer systems get a variable fallback font whose weight comes from the system
 * font-size property, built and cached in typefaceCache. isVivoFontInUse decides between vivo and
 * default fonts in both branches.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.SystemPropertyUtils;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class FontUtils2 {
    /**
     * Releases after R (API 30) read the symlink under /data/vfonts; older releases read it under
     * /data/fonts.
     */
    public static String fontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * Read once when the class loads, with 550 as the default; it is the reference size for
     * fontScale.
     */
    public static final int defaultSize = SystemPropertyUtils.getSystemPropertyInt("persist.vivo.defaultsize", 550);
    public static String fallbackFontName = "DroidSansFallbackBBK";
    private static float fontScale = 0.0f;
    private static HashMap<String, Typeface> vivoTypefaces = new HashMap();

    /**
     * A null context gives Typeface.DEFAULT. The new-system branch can return null when
     * loadTypeface fails to build the font.
     */
    public static Typeface getTypefaceForSize(int size) {
        Context context = ModuleBridge.getInstance().getContext();
        if (context == null) {
            return Typeface.DEFAULT;
        }
        if (DeviceUtils.isOldSystem()) {
            if (isVivoFontInUse()) {
                return getVivoTypeface(size, "default");
            }
            // On old systems without the vivo font, a global setting equal to 1 selects the
            // "vivoqihei" variant; any other value gives the default typeface.
            if (Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                return getVivoTypeface(size, "vivoqihei");
            }
            return Typeface.DEFAULT;
        }
        if (isVivoFontInUse()) {
            // Example: a persisted font size of 660 against a default of 550 gives a scale of 1.2.
            // A requested size of 50 then becomes 60, and the settings string becomes "'wght'
            // 600".
            fontScale = (SystemPropertyUtils.getSystemPropertyInt("persist.system.vivo.fontsize", defaultSize) * 1.0f) / defaultSize;
            int actualSize = (int) (size * fontScale);
            // A scaled size of 0 loads the other fallback font file with no variation settings.
            return actualSize == 0 ? getFallbackTypeface("") : getFallbackTypeface("'wght' " + (actualSize * 10));
        }
        return Typeface.DEFAULT_BOLD;
    }

    private static Typeface getVivoTypeface(int size, String fontName) {
        // Keys join the font name and size, e.g. "default12", so each name and size pair is
        // fetched through reflection at most once after a success.
        String key = fontName + size;
        if (vivoTypefaces.containsKey(key)) {
            Logger.debug("FontUtils", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + vivoTypefaces.size());
            return vivoTypefaces.get(key);
        }
        try {
            Class cls = Class.forName("android.graphics.Typeface");
            Method declaredMethod = cls.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                Object invoke = declaredMethod.invoke(cls, Integer.valueOf(size));
                if (invoke instanceof Typeface) {
                    Typeface typeface = (Typeface) invoke;
                    vivoTypefaces.put(key, typeface);
                    return typeface;
                }
            }
        } catch (Exception e) {
            Logger.warn("FontUtils", "getVivoTypeface error :" + e.getMessage());
        }
        // Failures are not cached, so the reflective lookup is tried again on the next call.
        return Typeface.DEFAULT;
    }

    /**
     * Excluded devices always report false. Otherwise, true only when the font path is a symlink
     * whose target contains fallbackFontName. A readlink error counts as "not in use".
     */
    private static boolean isVivoFontInUse() {
        if (NetworkUtils2.isExcludedDevice()) {
            return false;
        }
        String linkPath;
        try {
            linkPath = Os.readlink(fontPath);
            Logger.verbose("FontUtils", "Font Path: " + linkPath);
        } catch (ErrnoException ignored) {
            linkPath = "";
        }
        return linkPath.contains(fallbackFontName);
    }

    private static Typeface getFallbackTypeface(String fontVariationSettings) {
        if (fontVariationSettings.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", fontVariationSettings);
    }

    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap();

    /**
     * The cache key is the path followed by the settings, so each path and weight pair is built
     * once. A build failure returns null and is not cached.
     */
    private static Typeface loadTypeface(String fontPath, String param) {
        String cachekey = fontPath + param;
        if (typefaceCache.containsKey(cachekey)) {
            return typefaceCache.get(cachekey);
        }
        try {
            Typeface typeface;
            if (!param.isEmpty()) {
                typeface = new Typeface.Builder(fontPath).setFontVariationSettings(param).build();
            } else {
                typeface = new Typeface.Builder(fontPath).build();
            }

            typefaceCache.put(cachekey, typeface);
            return typeface;
        } catch (Exception e) {
            Logger.warn("FontUtils", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }
}
