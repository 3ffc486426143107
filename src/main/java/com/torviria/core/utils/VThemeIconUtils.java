package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.HashMap;

/**
 * Theme colours and corner radii that follow the system: the dynamic palette (ROM 15 on), the
 * system colour list (ROM 14), or the widget's default colours. A widget hands an
 * {@link ISystemColorRom14} to {@link #setSystemColorOS4} and is called back with the colours
 * that apply now.
 */
public class VThemeIconUtils {

    private static final String TAG = "VThemeIconUtils";

    /** Palette families of the dynamic colours. */
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_NEUTRAL_VARIANT = 3;

    /** Tones of a palette family: 0 is black, 100 is white. */
    public static final int MY_INDEX_0 = 0;
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_60 = 60;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;
    public static final int MY_INDEX_100 = 100;

    /** Corner levels S, M, L, XL; M when the system names none. */
    private static final int DEFAULT_FILLET_LEVEL = 1;
    private static final float[] FILLET_MULTIPLY = {0.6f, 1.0f, 1.4f, 1.8f};

    private static final String SYSTEM_COLOR_KEY = "persist.vivo.theme.system_color";
    private static final String FILLET_LEVEL_KEY = "persist.vivo.theme.fillet_level";

    private static boolean sFollowSystemColor = true;
    private static boolean sFollowSystemFillet = true;
    private static int sThemeMainColor;
    public static boolean themeMainColorSet = false;
    private static final HashMap<String, Integer> sThemeColors = new HashMap<>();

    /** Called back with the colours that apply; only setViewDefaultColor must be written. */
    public interface ISystemColorRom14 {
        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }

        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        void setViewDefaultColor();
    }

    public static boolean getFollowSystemColor() {
        return sFollowSystemColor;
    }

    public static void setFollowSystemColor(boolean follow) {
        sFollowSystemColor = follow;
    }

    public static boolean getFollowSystemFillet() {
        return sFollowSystemFillet;
    }

    public static void setFollowSystemFillet(boolean follow) {
        sFollowSystemFillet = follow;
    }

    public static boolean isNightMode(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The system colour list: colours written as hex, comma separated; null when none is set. */
    public static int[] getSystemColorList() {
        String value = VSystemPropertiesUtils.get(SYSTEM_COLOR_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                colors[i] = (int) Long.parseLong(parts[i].trim().replace("#", ""), 16);
            }
        } catch (NumberFormatException e) {
            VLogUtils.e(TAG, "bad system color " + value);
            return null;
        }
        return colors;
    }

    /** The callers read the main colour at index 2 (and the black theme's at index 3). */
    public static boolean isSystemColorValid(int[] colors) {
        return colors != null && colors.length >= 3;
    }

    /** A black theme: its main colour is black, and index 3 carries the colour to show. */
    public static boolean isBlackSystemColor(int[] colors) {
        return isSystemColorValid(colors) && colors.length > 3 && VColorUtils.getColorGray(colors[2]) < 16f;
    }

    public static boolean isSystemColorModeEnable() {
        return isSystemColorValid(getSystemColorList());
    }

    public static boolean isSystemColorModeEnable(Context context) {
        return isSystemColorModeEnable();
    }

    /** -1 when the system sets no colour. */
    public static int getSystemPrimaryColor() {
        int[] colors = getSystemColorList();
        if (!isSystemColorValid(colors)) {
            return -1;
        }
        return isBlackSystemColor(colors) ? colors[3] : colors[2];
    }

    /** The dynamic palette (Android 12 on), when the system applies one. */
    public static boolean isMyDynamicColorEnable(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        String overlay = Settings.Secure.getString(context.getContentResolver(), "theme_customization_overlay_packages");
        return !TextUtils.isEmpty(overlay) && overlay.contains("system_palette");
    }

    /** The palette colour of a family at a tone, from the framework's system_accent/neutral colours. */
    public static int getMyDynamicColorByType(Context context, int type, int index) {
        String family;
        switch (type) {
            case MY_PRIMARY:
                family = "system_accent1_";
                break;
            case MY_NEUTRAL_VARIANT:
                family = "system_neutral2_";
                break;
            default:
                family = "system_neutral1_";
                break;
        }
        int shade = (100 - Math.max(0, Math.min(100, index))) * 10;
        int id = context.getResources().getIdentifier(family + shade, "color", "android");
        if (id == 0) {
            return 0;
        }
        return context.getResources().getColor(id, context.getTheme());
    }

    /** Night mode shows the system colour lighter: white laid over it at 15 %. */
    public static int overlayColorWhite(int color) {
        float a = 0.15f;
        int r = Math.round(Color.red(color) * (1 - a) + 255 * a);
        int g = Math.round(Color.green(color) * (1 - a) + 255 * a);
        int b = Math.round(Color.blue(color) * (1 - a) + 255 * a);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        setSystemColorOS4(context, followSystemColor, callback, 0);
    }

    /**
     * Calls back with the colours that apply: the dynamic palette, the system colour list, the
     * ROM 13 system colour, else the widget's default colours. System colours apply only from
     * ROM {@code minRomVersion} on (0: any).
     */
    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback, int minRomVersion) {
        if (callback == null) {
            return;
        }
        float rom = VRomVersionUtils.getMergedRomVersion(context);
        if (!followSystemColor || rom < minRomVersion) {
            callback.setViewDefaultColor();
            return;
        }
        boolean night = isNightMode(context);
        if (rom >= 15.0f && isMyDynamicColorEnable(context)) {
            if (night) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
            return;
        }
        int[] colors = getSystemColorList();
        if (isSystemColorValid(colors)) {
            if (rom >= 14.0f) {
                if (night) {
                    callback.setSystemColorNightModeRom14(colors);
                } else {
                    callback.setSystemColorByDayModeRom14(colors);
                }
            } else {
                callback.setSystemColorRom13AndLess(rom);
            }
            return;
        }
        callback.setViewDefaultColor();
    }

    public static void applySystemColor(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        setSystemColorOS4(context, followSystemColor, callback);
    }

    public static void setThemeMainColor(int color, boolean isDefault) {
        sThemeMainColor = color;
        themeMainColorSet = !isDefault;
    }

    /** The app's main colour when set, else the theme's accent colour. */
    public static int getThemeMainColor(Context context) {
        if (themeMainColorSet) {
            return sThemeMainColor;
        }
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.resourceId != 0 ? VResUtils.getColor(context, value.resourceId) : value.data;
        }
        return sThemeMainColor;
    }

    public static void setThemeColorList(HashMap<String, Integer> colors, boolean clear) {
        synchronized (sThemeColors) {
            if (clear) {
                sThemeColors.clear();
            }
            if (colors != null) {
                sThemeColors.putAll(colors);
            }
        }
    }

    public static int getThemeColor(String key, int defColor) {
        synchronized (sThemeColors) {
            Integer color = sThemeColors.get(key);
            return color != null ? color : defColor;
        }
    }

    public static int getThemeColor(Context context, String key, int defColor) {
        return getThemeColor(key, defColor);
    }

    public static int getSystemFilletLevel() {
        int level = VSystemPropertiesUtils.get(FILLET_LEVEL_KEY, DEFAULT_FILLET_LEVEL);
        return Math.max(0, Math.min(FILLET_MULTIPLY.length - 1, level));
    }

    public static float getFilletMultiply(int level) {
        return FILLET_MULTIPLY[Math.max(0, Math.min(FILLET_MULTIPLY.length - 1, level))];
    }

    /** The resource of the system corner level (S, M, L, XL). */
    public static int getSystemFilletRadiusResIdByLevel(int level0, int level1, int level2, int level3) {
        switch (getSystemFilletLevel()) {
            case 0:
                return level0;
            case 2:
                return level2;
            case 3:
                return level3;
            default:
                return level1;
        }
    }

    public static int getFilletByStyle(Context context, int style, boolean followSystemFillet) {
        return getFilletByStyle(context, style, followSystemFillet, FILLET_MULTIPLY.length - 1);
    }

    /**
     * Corner radius in px of a widget style (100 small controls, 101 buttons, 102 cards,
     * 103 panels and popups), at the system corner level when followed, capped at maxLevel.
     */
    public static int getFilletByStyle(Context context, int style, boolean followSystemFillet, int maxLevel) {
        int level = followSystemFillet ? getSystemFilletLevel() : DEFAULT_FILLET_LEVEL;
        level = Math.min(level, maxLevel);
        float baseDp;
        switch (style) {
            case 100:
                baseDp = 8f;
                break;
            case 101:
                baseDp = 12f;
                break;
            case 102:
                baseDp = 16f;
                break;
            default:
                baseDp = 20f;
                break;
        }
        return VPixelUtils.dp2Px(context, baseDp * getFilletMultiply(level));
    }
}
