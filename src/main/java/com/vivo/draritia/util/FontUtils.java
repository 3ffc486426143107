/*
 * Static helpers that choose and build Typefaces for the device's system fonts. resolveTypeface is
 * the main entry point. On OS version 14 and above, it asks buildVariationSettings for a variation
 * string and builds a variable-font typeface through createTypefaceVariant. Otherwise, or if that
 * fails, it builds a 'wght' setting itself or falls back to Typeface.DEFAULT or DEFAULT_BOLD
 * through FontWeight.getFallbackFont. Built typefaces are kept in static collections shared by all
 * callers. The font-installed check is cached after its first successful read, and
 * fitSystemFontWeight rescales weights by the system font-size property.
 */
package com.vivo.draritia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.FtBuild;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

import draritia.DrariTiaLog;

import system.props.SystemPropertyReader;

public class FontUtils {

    /**
     * Substring that isVivoFontInstalled looks for in the symlink target of vivoFontPath.
     */
    public static String fallbackFontFamily = "DroidSansFallbackBBK";
    /**
     * On SDK levels above R the font link is read from /data/vfonts, otherwise from /data/fonts.
     */
    public static String vivoFontPath = (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * Null until the first successful readlink. A failed read is not cached, so the next call
     * tries again.
     */
    public static Boolean vivoFontCached;
    /**
     * Read once at class load, defaulting to 550. fitSystemFontWeight uses it as the base of the
     * size ratio.
     */
    public static final int defaultFontSize = SystemPropertyReader.getIntProperty("persist.vivo.defaultsize", 550);

    /**
     * Keyed by font path + variation settings + italic flag, so each distinct request is built
     * only once.
     */
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Receives typefaces built on the version-14 branch when the font is installed or the old way
     * is disabled.
     */
    public static HashSet<Typeface> loadedTypefaces = new HashSet<>();
    /**
     * Receives version-14 typefaces built from the old default font path, and any typeface
     * createTypefaceVariant builds from the system font path.
     */
    public static HashSet<Typeface> vivoTypefaces = new HashSet<>();

    /**
     * Reflection handles are looked up lazily on the first fallback read and reused afterwards.
     */
    public static Class<?> reflectPropsClass;
    public static Method reflectGetMethod;

    static {
        isFuntouchAtLeast14();
    }

    /**
     * Returns the weight unchanged unless the font is installed. Values from 1 to 99 are first
     * taken as tenths, so 55 becomes 550. The weight is then scaled by the current size property
     * over the default: weight 500, size 660 and default 550 give 500 × 1.2 = 600, truncated to an
     * int.
     */
    public static int fitSystemFontWeight(int serverWeight) {
        if (isVivoFontInstalled()) {
            if (serverWeight > 0 && serverWeight < 100) {
                serverWeight *= 10;
            }
            int scale;
            try {
                scale = SystemPropertyReader.getIntProperty("persist.system.vivo.fontsize", defaultFontSize);
            } catch (Exception e) {
                // If the property reader throws, the value is read again through reflection on
                // SystemProperties.get. A failed reflection leaves the default string, and an
                // unparsable result keeps defaultFontSize, so the ratio is 1 and the weight stays
                // unscaled.
                DrariTiaLog.error("FontUtils", "fitSystemFontWeight : e" + e);
                int value = defaultFontSize;
                String sizeStr = String.valueOf(value);
                try {
                    if (reflectPropsClass == null) {
                        reflectPropsClass = Class.forName("android.os.SystemProperties");
                    }
                    if (reflectGetMethod == null) {
                        reflectGetMethod = reflectPropsClass.getDeclaredMethod("get", new Class[] { String.class });
                    }
                    sizeStr = (String) reflectGetMethod.invoke(reflectPropsClass, "persist.system.vivo.fontsize");
                } catch (Exception e1) {
                    DrariTiaLog.debug("FontUtils", "reflectGetSystemFontWeight e = " + e1);
                }
                try {
                    value = Integer.parseInt(sizeStr);
                } catch (NumberFormatException e1) {
                    DrariTiaLog.error("FontUtils", "reflectGetSystemFontWeight NumberFormatException ：" + value + " value :" + sizeStr);
                }
                scale = value;
            }
            serverWeight = (int)(serverWeight * (scale * 1.0F / defaultFontSize));
        }
        return serverWeight;
    }

    /**
     * 通过系统参数尝试初始化Typeface，直接返回供业务使用。<br/>
     * 使用该方法的类，可以无需关注字体显示的方式。<br/>
     *
     * @param context context
     * @param sptTextSize spt text size or 0
     * @param sysFont path
     * @param weight {@link FontWeight}
     * @param indentWidth 应缩放的宽度,整数值,如0则不缩放
     * @param isItalic 是否识别字体的斜体，仅部分版本生效
     * @param allowSysFontWeight 是否自动根据系统设定缩放字重，仅部分版本生效
     * @param enableOldWayOutside 是否使用旧方法(即api方法)资源，如api方法中为旧字重使用老字体进行降级
     * @return Typeface
     */
    public static Typeface resolveTypeface(Context context, int sptTextSize, String sysFont, FontWeight weight, int indentWidth, boolean isItalic, boolean allowSysFontWeight, boolean enableOldWayOutside) {
        // Works in two stages. Stage one runs only on version 14 and above, and its typeface is
        // returned if one is built. Stage two uses sysFont, and its result is never null, because
        // it falls back to a default typeface.
        boolean isVivoFontInstalled = isVivoFontInstalled();
        boolean installedVivoFont14 = isFuntouchAtLeast14();
        String delivarentFamily = sysFont;

        boolean isByValue = false;
        Typeface requestTypeface = null;
        String delivarentFeature = "";
        // 对于14版本，使用兼容性接口
        if (installedVivoFont14) {
            // 若获取不到 vivo 字体，且打开了旧方法，则走旧方法
            if (isVivoFontInstalled || !enableOldWayOutside) {
                // On this branch the sysFont argument is ignored; the system font path and the
                // version-14 settings ('wght' plus 'opsz') are used instead.
                delivarentFeature = buildVariationSettings(true, weight, allowSysFontWeight, sptTextSize);
                delivarentFamily = getSystemFontPath();
                isByValue = false;
            } else {
                // When the global setting cur_old_def_font_type is not 1, the feature stays empty
                // and stage one builds nothing.
                isByValue = Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0) == 1;
                if (isByValue) {
                    delivarentFeature = buildVariationSettings(false, weight, allowSysFontWeight, sptTextSize);
                    delivarentFamily = Settings.Global.getString(context.getContentResolver(), "old_def_font_path");
                }
            }

            // An empty feature string means there is nothing to request, so no typeface is created
            // in this stage.
            if (!TextUtils.isEmpty(delivarentFeature)) {
                requestTypeface = createTypefaceVariant(context, delivarentFamily, delivarentFeature, isItalic);
            }
            if (requestTypeface != null) {
                if (isVivoFontInstalled || !enableOldWayOutside) {
                    loadedTypefaces.add(requestTypeface);
                } else if (isByValue) {
                    vivoTypefaces.add(requestTypeface);
                }
            }
        }
        if (requestTypeface != null) {
            return requestTypeface;
        }

        delivarentFeature = "";
        // 使用系统字体路径时，根据字重创建字体
        if (TextUtils.equals(sysFont, getSystemFontPath())) {
            int weightValue = weight.getLegacyValue();
            weightValue = allowSysFontWeight ? fitSystemFontWeight(weightValue) : weightValue;
            delivarentFeature = "'wght' " + weightValue;
            delivarentFeature = isItalic ? delivarentFeature + ", 'slnt' 20, 'ital' 1" : delivarentFeature;
            if (indentWidth != 0) {
                delivarentFeature = delivarentFeature + ", 'wdth' " + indentWidth * 100;
            }
        }

        // When the font is not installed and the old way is allowed, no file is loaded for the
        // system path; legacy weights above 550 get DEFAULT_BOLD, and others get DEFAULT.
        if (!isVivoFontInstalled() && TextUtils.equals(sysFont, getSystemFontPath()) && enableOldWayOutside) {
            requestTypeface = weight.getFallbackFont(false);
        } else {
            requestTypeface = createTypefaceVariant(context, sysFont, delivarentFeature, isItalic);
        }

        // The fallback ensures callers always receive a Typeface.
        if (requestTypeface == null) {
            requestTypeface = weight.getFallbackFont(false);
        }
        return requestTypeface;
    }

    /**
     * Looks up the cache first, so repeated requests return the same instance. Two named asset
     * fonts load from the app's assets, a non-empty feature string builds a variable font from the
     * file path, and anything else loads the file directly. A failure is logged and returns null
     * without being cached, so a later call retries.
     */
    @SuppressLint("SecDev_Quality_DR_31")
    public static Typeface createTypefaceVariant(Context context, String sysFontPath
            , String fontFeature, boolean isItalic) {
        // For example, "/system/fonts/X.ttf" + "'wght' 500" + false gives the key
        // "/system/fonts/X.ttf'wght' 500false".
        String key = sysFontPath + fontFeature + isItalic;
        Typeface result = null;
        if (!TextUtils.isEmpty(key)) {
            result = typefaceCache.get(key);
            if (result == null) {
                try {
                    if (TextUtils.equals(sysFontPath, "fonts/vivoLST-Medium.ttf")
                            || TextUtils.equals(sysFontPath, "fonts/vivoLST-light.ttf")) {
                        //加载asset路径下的字体。
                        result = Typeface.createFromAsset(context.getAssets(), sysFontPath);
                    } else if(!TextUtils.isEmpty(fontFeature)){
                        result = (new Typeface.Builder(sysFontPath))
                                .setFontVariationSettings(fontFeature)
                                .build();
                    }else{
                        //加载系统路径下字体
                        result = Typeface.createFromFile(sysFontPath);
                    }
                } catch (Exception e) {
                    DrariTiaLog.errorWithThrowable("FontUtils", "createTypefaceVariant", e);
                }
                if (result != null) {
                    typefaceCache.put(key, result);
                    // Typefaces built from the system font path are also recorded in
                    // vivoTypefaces.
                    if (TextUtils.equals(sysFontPath, getSystemFontPath())) {
                        vivoTypefaces.add(result);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Evaluated on every call, with no caching. The variable font path is returned only when the
     * OS name matches and the version parses to 15 or more. A non-numeric version, or any other
     * Throwable, yields the fallback path.
     */
    public static String getSystemFontPath() {
        try {
            String OS_NAME = FtBuild.getOsName();
            String OS_VERSION = FtBuild.getOsVersion();
            if (OS_NAME != null && OS_VERSION != null && "Funtouch".equals(OS_NAME) && Float.valueOf(OS_VERSION).floatValue() >= 15.0F) {
                return "/system/fonts/vivoSansSCVF.ttf";
            }
        } catch (Throwable e) {
            DrariTiaLog.error("FontUtils", "init os info error, " + e);
        }
        return "/system/fonts/DroidSansFallbackMonster.ttf";
    }

    /**
     * 生成指定字重的字体可变参数字符串（'wght'、'opsz'）。
     *
     * @param is14 是否使用 Funtouch 14 及以上的字重取值
     * @param weight {@link FontWeight}
     * @param applyFitEsds 是否根据系统设定缩放字重
     * @param sptTextSize spt text size or 0
     * @return String
     */
    public static String buildVariationSettings(boolean is14, FontWeight weight, boolean applyFitEsds, int sptTextSize) {
        // For version 14, the 'wght' comes from the standard 100–900 value and 'opsz' is the text
        // size clamped to 10–22, so size 0 gives 10 and 30 gives 22. For legacy fonts, the old
        // scale is mapped down one hundred with integer division: 700 gives 6 × 100 = 600, 550
        // gives 400, and 70 gives 600.
        String configWeight = "";
        if (is14) {
            int enableSerifFallback = weight.getOos4Value();
            configWeight = "'wght' " + (applyFitEsds ? fitSystemFontWeight(enableSerifFallback) : enableSerifFallback);
            configWeight += ", 'opsz' " + Math.min(22, Math.max(10, sptTextSize));
        } else {
            int normalized = weight.getLegacyValue();
            int enableVivo = normalized >= 100 ? normalized / 100 - 1 : normalized / 10 - 1;
            int weightValue = enableVivo * 100;
            configWeight = "'wght' " + (applyFitEsds ? fitSystemFontWeight(weightValue) : weightValue);
        }
        return configWeight;
    }


    /**
     * 为 TextView 设置指定字重的字体
     *
     * @param context context
     * @param textView textView
     * @param weight {@link FontWeight}
     */
    public static void applyFontWeight(Context context, TextView textView, FontWeight weight) {
        // Does nothing for a null context or a null textView. The pixel text size is converted to
        // density-independent units, and system weight scaling is enabled.
        if (context == null) {
            return;
        }
        String sysFont = getSystemFontPath();

        int defaultSize = 0;
        if (textView != null) {
            defaultSize = (int)(textView.getPaint().getTextSize() / textView.getResources().getDisplayMetrics().density);
            Typeface typeface = resolveTypeface(context, defaultSize, sysFont, weight, 0, false, true, true);
            textView.setTypeface(typeface);
        }
    }

    /**
     * Not cached; each resolveTypeface call checks again. A version such as "14.0" parses to true,
     * while a missing name or version, or a parse error, gives false.
     */
    public static boolean isFuntouchAtLeast14() {
        try {
            String OS_NAME = FtBuild.getOsName();
            String OS_VERSION = FtBuild.getOsVersion();
            if (OS_NAME != null && OS_VERSION != null) {
                return ("Funtouch".equals(OS_NAME) && Float.valueOf(OS_VERSION).floatValue() >= 14.0F);
            }
        } catch (Throwable e) {
            DrariTiaLog.error("FontUtils", "init os info error, " + e);
        }
        return false;
    }

    /**
     * Os.readlink throws when the path is missing or not a symlink; that case returns false
     * without caching, so the check runs again on the next call.
     */
    public static boolean isVivoFontInstalled() {
        Boolean result = vivoFontCached;
        if (result == null) {
            try {
                result = Boolean.valueOf(Os.readlink(vivoFontPath).contains(fallbackFontFamily));
                vivoFontCached = result;
            } catch (Exception e) {
                DrariTiaLog.error("FontUtils", e.getMessage());
                return false;
            }
        }
        return result.booleanValue();
    }

    /**
     * Each constant pairs a weight on the old 300–950 scale with a platform family name, a
     * standard 100–900 weight and a legacy flag. Half-steps share a standard weight, so
     * LEGACY_W500 and LEGACY_W550 both map to 400.
     */
    public enum FontWeight {
        LEGACY_W300(300, "sans-serif-extrallight", 200, true),
        LEGACY_W350(350, "sans-serif-extrallight", 200, true),
        LEGACY_W400(400, "sans-serif-light", 300, true),
        LEGACY_W450(450, "sans-serif-light", 300, true),
        LEGACY_W500(500, "sans-serif", 400, true),
        LEGACY_W550(550, "sans-serif", 400, true),
        LEGACY_W600(600, "sans-serif-medium", 500, true),
        LEGACY_W650(650, "sans-serif-medium", 500, true),
        LEGACY_W700(700, "sans-serif-semibold", 600, true),
        LEGACY_W750(750, "sans-serif-semibold", 600, true),
        LEGACY_W800(800, "sans-serif-bold", 700, true),
        LEGACY_W850(850, "sans-serif-bold", 700, true),
        LEGACY_W900(900, "sans-serif-extrabold", 800, true),
        LEGACY_W950(950, "sans-serif-extrabold", 800, true),
        OOS4_W100(300, "sans-serif-thin", 100, false),
        OOS4_W200(300, "sans-serif-extrallight", 200, false),
        OOS4_W300(400, "sans-serif-light", 300, false),
        OOS4_W400(500, "sans-serif", 400, false),
        OOS4_W500(600, "sans-serif-medium", 500, false),
        OOS4_W600(700, "sans-serif-semibold", 600, false),
        OOS4_W700(800, "sans-serif-bold", 700, false),
        OOS4_W800(900, "sans-serif-extrabold", 800, false);

        private static final int WEIGHT_NORMAL_LEGACY = 550;
        private static final int WEIGHT_NORMAL_OOS4 = 400;

        public static final FontWeight LEGACY_SANS_SERIF_THIN = LEGACY_W400;
        public static final FontWeight LEGACY_SANS_SERIF_LIGHT = LEGACY_W450;
        public static final FontWeight LEGACY_SANS_SERIF_MEDIUM = LEGACY_W600;
        public static final FontWeight LEGACY_SANS_SERIF_BLACK = LEGACY_W500;
        public static final FontWeight LEGACY_TEXT_STYLE_BOLD = LEGACY_W650;
        public static final FontWeight LEGACY_SANS_SERIF = LEGACY_W550;
        public static final FontWeight LEGACY_DEFAULT = LEGACY_SANS_SERIF;

        private int legacyValue;
        private String oos4Name;
        private int oos4Value;
        private boolean isLegacy;

        FontWeight(int legacyValue, String oos4Name, int oos4Value, boolean isLegacy) {
            this.legacyValue = legacyValue;
            this.oos4Name = oos4Name;
            this.oos4Value = oos4Value;
            this.isLegacy = isLegacy;
        }

        /**
         * Only exact matches on the old scale map to their constant; any other value, for example
         * 720, gives LEGACY_W550.
         */
        public static FontWeight getAsLegacy(int defaultWeight) {
            FontWeight fontWeight = LEGACY_W550;
            switch (defaultWeight) {
                case 300:
                    fontWeight = LEGACY_W300;
                    break;
                case 350:
                    fontWeight = LEGACY_W350;
                    break;
                case 400:
                    fontWeight = LEGACY_W400;
                    break;
                case 450:
                    fontWeight = LEGACY_W450;
                    break;
                case 500:
                    fontWeight = LEGACY_W500;
                    break;
                case 550:
                    fontWeight = LEGACY_W550;
                    break;
                case 600:
                    fontWeight = LEGACY_W600;
                    break;
                case 650:
                    fontWeight = LEGACY_W650;
                    break;
                case 700:
                    fontWeight = LEGACY_W700;
                    break;
                case 750:
                    fontWeight = LEGACY_W750;
                    break;
                case 800:
                    fontWeight = LEGACY_W800;
                    break;
                case 850:
                    fontWeight = LEGACY_W850;
                    break;
                case 900:
                    fontWeight = LEGACY_W900;
                    break;
                case 950:
                    fontWeight = LEGACY_W950;
                    break;
            }
            return fontWeight;
        }

        /**
         * The flag chooses the scale to compare. With bold set, a standard weight above 400 gives
         * DEFAULT_BOLD. Without it, an old-scale value above 550 does: LEGACY_W600 gives
         * DEFAULT_BOLD, and LEGACY_W550 gives DEFAULT.
         */
        public Typeface getFallbackFont(boolean bold) {
            if (bold) {
                if (this.oos4Value > 400) {
                    return Typeface.DEFAULT_BOLD;
                }
            } else if (this.legacyValue > 550) {
                return Typeface.DEFAULT_BOLD;
            }
            return Typeface.DEFAULT;
        }

        public int getLegacyValue() {
            return this.legacyValue;
        }

        public String getOos4Name() {
            return this.oos4Name;
        }

        public int getOos4Value() {
            return this.oos4Value;
        }

        @Override
        public String toString() {
            return "FontWeight{oos4Name='" + this.oos4Name + '\'' + ", legacyValue=" + this.legacyValue + ", oos4Value=" + this.oos4Value + ", isLegacy=" + this.isLegacy + '}';
        }
    }
}
