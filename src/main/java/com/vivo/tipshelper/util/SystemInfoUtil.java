/*
 * Static helpers that read device and ROM facts and turn them into request parameters, plus small
 * UI helpers for unit conversion, fonts, theme color and window shape. The facts come mostly from
 * system properties via ReflectUtil and from reflective calls on android.os.FtBuild. getBaseParams
 * feeds getParams and getParamsJsonForApp, which add version, language and app data. getRomVersion
 * picks a domestic or overseas path through TipsUtils.isOverseas. The only mutable shared state is
 * the cached customize-bbk value. Exceptions from the FtBuild reflection are caught and replaced
 * by a default result.
 */
package com.vivo.tipshelper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import locale.match.LanguageMatch;

public final class SystemInfoUtil {
    /**
     * Cache for getCustomizeBbk; the property is read again while this is null, empty or "N".
     */
    private static String cachedCustomizeBbk;
    private static final String[] assistantPackages = {"com.vivo.sos", "com.vivo.smartanswer"};
    private static final String[] sosPackages = {"com.vivo.sos"};

    /**
     * Reads FtBuild.getRomVersion reflectively as a float; any failure, including a missing class
     * or a non-float result, leaves the answer false.
     */
    public static boolean isRom13OrAbove() {
        boolean is13 = false;
        try {
            Class ftBuildClass = Class.forName("android.os.FtBuild");
            Method method = ftBuildClass.getDeclaredMethod("getRomVersion", new Class[0]);
            method.setAccessible(true);
            float flag = (float) method.invoke(null, new Object[0]);
            if (flag >= 13) {
                is13 = true;
            }
        } catch (Exception e) {

        }
        return is13;
    }

    /**
     * Same reflective lookup as isRom13OrAbove with a threshold of 14; failures also give false.
     */
    public static boolean isRom14OrAbove() {
        boolean is14 = false;
        try {
            Class ftBuildClass = Class.forName("android.os.FtBuild");
            Method method = ftBuildClass.getDeclaredMethod("getRomVersion", new Class[0]);
            method.setAccessible(true);
            float flag = (float) method.invoke(null, new Object[0]);
            if (flag >= 14) {
                is14 = true;
            }
        } catch (Exception e) {
        }
        return is14;
    }

    public static boolean isTablet() {
        // True only when ro.vivo.device.type reads exactly "tablet"; "phone" is the default passed
        // for the read.
        return TextUtils.equals("tablet",
                ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone"));
    }

    public static boolean isFoldable() {
        return TextUtils.equals("foldable",
                ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone"));
    }

    private static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String getOsVersionProperty() {
        return ReflectUtil.getSystemProperties("ro.vivo.os.version");
    }

    /**
     * Splits a value like "vos_3.0" at underscores. With exactly two parts, a "vos" prefix (any
     * case) keeps the pair, and any other prefix returns only the number, so "rom_2.0" gives
     * "2.0". Any other shape, or an empty value, gives "2.0".
     */
    private static String getRomVersionFromProperty() {
        String vosVersion = ReflectUtil.getSystemProperties("ro.vivo.rom.version", "rom_2.0");
        if (!TextUtils.isEmpty(vosVersion)) {
            String[] versions = vosVersion.split("_");
            if (versions != null && versions.length == 2) {
                vosVersion = versions[0];
                String vosVersionNumber = versions[1];
                if ("vos".equalsIgnoreCase(vosVersion)) {
                    return vosVersion + "_" + vosVersionNumber;
                }
                return vosVersionNumber;
            }
        }
        return "2.0";
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Level 0 divides by three, 2 multiplies by 1.4, 3 by 1.96, and any other level keeps the
     * radius. Radius 30 gives 10, 42 and 58 for levels 0, 2 and 3; the results are truncated
     * toward zero.
     */
    public static int scaleBySystemFillet(int radius) {
        int filletLevel = VThemeIconUtils.getSystemFilletLevel();
        if (filletLevel == 0) {
            radius = radius / 3; }
        else if (filletLevel == 2)
            radius = (int) (radius * 1.4);
        else if (filletLevel == 3)
            radius = (int) (radius * 1.96);

        return radius;
    }

    /**
     * Adding 0.5 before truncating rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, which
     * is 28 px.
     */
    public static int dp2px(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * An empty rest gives null, and a rest that starts with "http" is returned unchanged. An empty
     * root also returns rest unchanged.
     */
    public static String joinUrl(String root, String rest) {
        if (TextUtils.isEmpty(rest)) {
            return null;
        }
        if (rest.startsWith("http")) {
            return rest;
        }
        if (!TextUtils.isEmpty(root)) {
            // If either side already has the slash it is joined directly; otherwise one is
            // inserted, so "a.com" and "x" give "a.com/x".
            if (root.endsWith("/") || rest.startsWith("/")) {
                return root + rest;
            }
            return root + "/" + rest;
        } else {
            return rest;
        }

    }

    /**
     * Builds a new mutable map on each call, so callers can add their own keys without touching
     * other results.
     */
    public static Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("brand", getBrand());
        params.put("model", getModel());
        params.put("productName", getProductModel());
        params.put("romVer", getRomVersion());
        return params;
    }

    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = getBaseParams();
        params.put("sysver", getBbkVersion());
        String language;
        // Overseas builds use the region-matched language; others use language_country from the
        // default locale, such as "zh_CN".
        if (TipsUtils.isOverseas()) {
            language = getRegionLanguage(context);
        } else {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage() + "_" + locale.getCountry();
        }
        params.put("language", language);
        params.put("androidVer", getAndroidVersion());
        params.put("ucver", getAppVersion(context));
        // Wall-clock time minus time since boot, which is roughly the boot moment in epoch
        // milliseconds.
        params.put("elapsedtime",
                String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()));

        return params;
    }


    public static void setTextFont(TextView textView, int level) {

        if (textView == null) {
            return;
        }
        // Thickness level 0 is passed, so only the weight level varies.
        applyFontType(textView, level, 0);
    }

    public static void applyFontType(TextView textView, int level, int thickLevel) {
        if (textView == null) {
            return;
        }

        // Levels above 100 are scaled down tenfold, so 650 becomes 65.
        if (level > 100) {
            level = level / 10;
        }

        // Stays 0 if the settings read throws, which then selects the typeface helper below.
        long curFontType = 0;
        try {
            curFontType = Settings.System.getLong(textView.getContext().getContentResolver(), "cur_font_type");
            SLog.d("Util", "curFontType = " + curFontType);
        } catch (Exception e) {
            SLog.e("Util", "e = " + e);
        }

        // A nonzero cur_font_type skips the typeface helper. Only bold is applied, and only for
        // levels 65 and up; lower levels leave the typeface as it is.
        if (curFontType != 0) {
            if (level >= 65) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            return;
        }

        try {
            textView.setTypeface(TipsTypeFaceUtils.getTipsTypeface(textView, level, thickLevel, true, true));
        } catch (Exception e) {
            SLog.d("Util", e.toString());
        }
    }

    /**
     * A null context gives 0, and a density of zero or less falls back to 3. 100 px at density 3
     * gives 33.33 + 0.5, which truncates to 33.
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 3;
        }
        return (int) (pxValue / scale + 0.5);
    }

    /**
     * Uses the manufacturer property when it is non-empty, otherwise Build.BRAND.
     */
    public static String getBrand() {
        String owner = ReflectUtil.getSystemProperties("ro.product.manufacturer");
        if (!TextUtils.isEmpty(owner)) {
            return owner;
        }
        return android.os.Build.BRAND;
    }

    /**
     * A language without an underscore gets a "_DEFAULT" suffix, so "en" becomes "en_DEFAULT";
     * null is returned as is.
     */
    public static String getRegionLanguage(Context context) {
        String language = LanguageMatch.getMatchLanguage(context);

        if (language != null && !language.contains("_")) {
            language = language + "_" + "DEFAULT";
        }
        return language;
    }


    /**
     * Looks the framework dimen up by name; the result is 0 for a null context or when the
     * resource id is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Falls back to ro.vivo.product.version when the bbk version property is empty.
     */
    static String getBbkVersion() {
        String sysver = ReflectUtil.getSystemProperties("ro.build.version.bbk");
        if (TextUtils.isEmpty(sysver)) {
            sysver = ReflectUtil.getSystemProperties("ro.vivo.product.version");
        }
        return sysver;
    }

    /**
     * An empty property returns "N" without caching it, so the next call reads the property again.
     */
    public static String getCustomizeBbk() {

        if (TextUtils.isEmpty(cachedCustomizeBbk) || "N".equals(cachedCustomizeBbk)) {
            String cb = ReflectUtil.getSystemProperties("ro.product.customize.bbk");
            if (TextUtils.isEmpty(cb)) {
                return "N";
            }
            cachedCustomizeBbk = cb;
        }
        return cachedCustomizeBbk;
    }

    /**
     * Returns "0.0.0" when TipsUtils.tipsExist is false, and "-1" when the package lookup throws.
     */
    public static String getAppVersion(Context context) {
        if (!TipsUtils.tipsExist(context)) {
            return "0.0.0";
        }
        String versionName = "-1";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    "com.vivo.Tips", 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName;
    }

    /**
     * Starts from the SDK color resource; system colors replace it only when both following the
     * system color and color mode are on.
     */
    public static int getPrimaryColor(Context context) {
        Context appContext = context.getApplicationContext();
        int color = ContextCompat.getColor(appContext,
                R.color.tips_sdk_primary_color);
        boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
        boolean colorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
        String romVersion = getRomVersion();
        SLog.d("Util", "followSystemColor = " + followSystemColor + ", colorModeEnable = " + colorModeEnable
                + ", romVersion = " + romVersion);
        if (followSystemColor && colorModeEnable) {
            // This is a string comparison, so "14.0" and "14.1" take this branch and "13.0" does
            // not.
            if ("14.0".compareTo(romVersion) <= 0) {
                int[] colors = VThemeIconUtils.getSystemColorList();
                // A valid list gives entry 1 in night mode and entry 2 otherwise; an invalid list
                // falls through to the resource color.
                if (VThemeIconUtils.isSystemColorValid(colors)) {
                    if (VThemeIconUtils.isNightMode(appContext)) {
                        return colors[1]; }
                    return colors[2];
                }
            } else {
                int defaultColor = VThemeIconUtils.getSystemPrimaryColor();
                // -1 means no system primary color, so the resource color is kept.
                if (defaultColor != -1) {
                    return defaultColor;
                }
            }
        }
        return color;
    }

    public static boolean isAlwaysSupported() {
        return true;
    }

    /**
     * A non-empty property wins; an empty one gives "phone".
     */
    public static String getDeviceType() {
        String deviceType = ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        return "phone";
    }

    /**
     * Checks the internet name, then the market name, then ro.product.model, then Build.MODEL. The
     * first two get a "vivo " prefix unless they already contain "vivo" in any case, so "ABC"
     * becomes "vivo ABC".
     */
    static String getModel() {
        String internalName = ReflectUtil.getSystemProperties("ro.vivo.internet.name");
        if (!TextUtils.isEmpty(internalName)) {
            if (!internalName.toLowerCase(Locale.getDefault()).contains("vivo")) {
                internalName = "vivo " + internalName;
            }
            return internalName;
        }
        String marketName = ReflectUtil.getSystemProperties("ro.vivo.market.name");
        if (!TextUtils.isEmpty(marketName)) {
            if (!marketName.toLowerCase(Locale.getDefault()).contains("vivo")) {
                marketName = "vivo " + marketName;
            }
            return marketName;
        }
        String productModel = ReflectUtil.getSystemProperties("ro.product.model");
        if (TextUtils.isEmpty(productModel)) {
            productModel = android.os.Build.MODEL;
        }
        return productModel;
    }

    // True unless a foldable device currently shows a near-square (unfolded) window.
    public static boolean isFolderScreen(Context context) {
        boolean isFoldable = isFoldable();
        if (isFoldable && context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Both window calls go through reflection; a failure or a null metrics object
                // falls through to the final true.
                Method method = windowManager.getClass().getDeclaredMethod("getMaximumWindowMetrics", new Class[0]);
                method.setAccessible(true);
                Object windowMetrics = method.invoke(windowManager, new Object[0]);
                if (windowMetrics != null) {
                    method = windowMetrics.getClass().getDeclaredMethod("getBounds", new Class[0]);
                    method.setAccessible(true);
                    Rect bound = (Rect) method.invoke(windowMetrics, new Object[0]);
                    float ratio = 0;
                    int windowHeight = bound.height();
                    int windowWidth = bound.width();
                    // The ratio is the long side over the short side, so orientation does not
                    // matter. 2400x1080 gives 2.22, above 1.67, so true; 2200x1900 gives 1.16, so
                    // false.
                    if (windowHeight > windowWidth) {
                        ratio = (float) windowHeight / (float) windowWidth;
                    } else {
                        ratio = (float) windowWidth / (float) windowHeight;
                    }
                    SLog.d("Util", "isFolderByDisplay windowMetrics.bound=" + bound + " ,ratio=" + ratio);
                    if (ratio > 1.67f) {
                        return true;
                    }
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Adds sysver, the Tips app version and app info to the base map and returns it as a JSON
     * object string. Unlike getParams, it adds no language, androidVer or elapsedtime.
     */
    public static String getParamsJsonForApp() {
        Map<String, String> params = getBaseParams();
        params.put("sysver", SystemInfoUtil.getBbkVersion());
        params.put("ucver", SystemInfoUtil.getAppVersion(TipsHelperSdk.getInstance().getContext()));
        params.put("appInfo", AppInfoUtils.buildAppInfo(TipsHelperSdk.getInstance().getContext()));
        SLog.d("Util", "getParams2StringForApp = " + params.toString());
        return (new JSONObject(params)).toString();
    }

    public static boolean isNightMode(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // Masks uiMode down to its night bits; any exception, such as from a null context,
            // yields false.
            int darkModeFlag = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return darkModeFlag == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            SLog.e("Util", "getNightMode: ex", e);
            return false;
        }
    }

    /**
     * Tablets are never reported; otherwise the series property must equal "iqoo" in any case.
     */
    public static boolean isIqoo() {
        if (isTablet()) {
            return false;
        }

        String series = ReflectUtil.getSystemProperties("ro.vivo.product.series");
        boolean isIqooPhone = series != null && series.equalsIgnoreCase("iqoo");
        return isIqooPhone;
    }

	public static String getProductModel(){
	    return ReflectUtil.getSystemProperties("ro.vivo.product.model");
    }

	public static String getRomVersion() {
        // Overseas builds take a separate path built on FtBuild's OS name and version.
        if (TipsUtils.isOverseas()) {
            return getRomVersionOverseas();
        }
        try {
            Class ftBuildClass = Class.forName("android.os.FtBuild");
            Method method = ftBuildClass.getDeclaredMethod("getRomVersion", new Class[0]);
            method.setAccessible(true);
            Float ver = (Float) method.invoke(null, new Object[0]);
            // A float version of 12 or more is returned directly, so 13.0f gives "13.0"; lower
            // versions and reflection failures go on to the property parse.
            if (ver >= 12.0) {
                return String.valueOf(ver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A "Funtouch OS" id that splits into exactly two parts gives its second part, and other
        // such ids give "2.0". Any other non-empty id is returned unchanged, and an empty id falls
        // back to ro.vivo.os.version.
        String osName = ReflectUtil.getSystemProperties("ro.vivo.os.build.display.id", "Funtouch OS_2.0");
        if (!TextUtils.isEmpty(osName)) {
            if (osName.contains("Funtouch OS")) {
                String[] versions = osName.split("_");
                if (versions != null && versions.length == 2) {
                    osName = versions[1];
                } else {
                    osName = "2.0";
                }
            } else {
                return osName;
            }
        } else {
            osName = getOsVersionProperty();
        }

        // Trims, then turns inner spaces into underscores, so "3.0 beta" becomes "3.0_beta".
        if (osName != null && osName.contains(" ")) {
            osName = osName.trim();
            osName = osName.replaceAll(" ", "_");
        }
        return osName;
    }

    /**
     * Name "rom" (any case) returns the FtBuild version, or the property-derived version when that
     * is empty. Name "vos" returns the name, an underscore and the version. Any other name, or a
     * reflection failure, returns "2.0".
     */
    public static String getRomVersionOverseas() {
        String romVersion = "2.0";
        try {
            Class ftBuildClass = Class.forName("android.os.FtBuild");
            Method method = ftBuildClass.getDeclaredMethod("getOsName", new Class[0]);
            method.setAccessible(true);
            String osName = (String) method.invoke(null, new Object[0]);
            method = ftBuildClass.getDeclaredMethod("getOsVersion", new Class[0]);
            method.setAccessible(true);
            String osVersion = (String) method.invoke(null, new Object[0]);

            SLog.d("Util", "osName=" + osName + ",osVersion=" + osVersion);
            if ("rom".equalsIgnoreCase(osName)) {
                if (!TextUtils.isEmpty(osVersion)) {
                    return osVersion;
                } else {
                    romVersion = getRomVersionFromProperty();
                }
            }
            if ("vos".equalsIgnoreCase(osName)) {
                return osName + "_" + osVersion;
            }

            // Only a property-derived value can reach here with content other than "2.0"; its
            // spaces become underscores.
            if (romVersion != null && romVersion.contains(" ")) {
                romVersion = romVersion.trim();
                romVersion = romVersion.replaceAll(" ", "_");
            }
        } catch (Exception e) {
            SLog.e("Util", "getRomVersionOverseas e = " + e);
        }
        return romVersion;
    }

}
