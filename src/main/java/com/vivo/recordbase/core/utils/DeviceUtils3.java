/*
 * Reads device facts from system properties, vendor build classes, sysfs nodes and the sticky
 * battery broadcast, and answers yes/no questions such as the product series and generation,
 * platform version, form factor, temperature and battery level. Most answers are computed once and
 * cached in static fields, so later calls return the first result. The product name and platform
 * name are fetched by reflection on android.os.SystemProperties through one shared Method handle.
 * Temperature checks read the board node chosen by getPlatform and fall back to the battery
 * broadcast when no board reading exists. A single static receiver notifies one listener when
 * battery broadcasts arrive and the level is not low.
 */
package com.vivo.recordbase.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.FtBuild;
import android.text.TextUtils;

import app.PlaybackManager;
import callbacks2.SelectionPredicate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils3 {
    private static final String TAG = "SR/DeviceUtils";

    private static final String DEVICE_TYPE_FLIP = "flip";
    private static final String DEVICE_TYPE_FOLDABLE = "foldable";
    private static final String PRODUCT_SERIES_X = "x";
    private static final String PRODUCT_SERIES_IQOO = "iqoo";
    /**
     * Holds the device type string once reflection succeeds; an empty or null value makes each
     * form-factor check try again.
     */
    private static String sDeviceType;
    private static String sProductName;
    private static String sProductSeries = null;
    /**
     * Becomes "" after a failed lookup, so the null checks in the isLarge methods do not retry it.
     */
    private static String sProductPlatformName = null;
    /**
     * Filled by loadSystemProperty from the internet name or the market name, and parsed by
     * isOverIqoo12 and isOverX100.
     */
    private static String sProName = null;
    private static Method sGetDeviceTypeMethod = null;
    /**
     * Shared by getProductPlatformName and loadSystemProperty, so the reflective lookup runs at
     * most once after it succeeds.
     */
    private static Method sSystemPropertiesMethod = null;
    /**
     * These Booleans are three-state caches: null means not computed yet, and any stored true or
     * false is returned from then on.
     */
    private static Boolean isOverIqoo12 = null;
    private static Boolean isOverX100 = null;
    private static Boolean isIqoo = null;
    private static Boolean isProductX = null;
    private static Boolean isLargeMTK6989 = null;
    private static Boolean isLargeSM8650 = null;

    // 平台与板温节点
    private static final String DEVICE_QCOM_PLATFORM = "qcom";
    private static final String DEVICE_MTK_PLATFORM = "mt";
    private static final int PLATFORM_QCOM = 1;
    private static final int PLATFORM_MTK = 2;
    private static final int PLATFORM_S5E98 = 3;
    private static final String NODE_BATTERY_TEMP_QCOM = "/sys/class/power_supply/battery/primary_board_temp";
    private static final String NODE_BATTERY_TEMP_MTK = "/sys/class/cms_class/primary_board_temp";

    /**
     * Zero means not yet detected; getPlatform only caches values 1 to 3.
     */
    private static int platform;

    /** 高温控制：当前的板温 >= TEMP_THRESHOLD 时，不允许离线转换 */
    private static final int TEMP_THRESHOLD = 40;
    /** 低温控制：当前的板温 < TEMP_THRESHOLD_LOW 时，允许离线转换 */
    private static final int TEMP_THRESHOLD_LOW = 38;

    /**
     * Takes the text after "MTK" in the platform property as a number, so "MTK6989" gives 6989 and
     * returns true. A platform name without "MTK" returns false, and a suffix that does not parse
     * logs an error and falls through to false.
     */
    public static boolean isLargeMTK6989() {
        if (sProductPlatformName == null) {
            getProductPlatformName();
        }
        if (isLargeMTK6989 != null) {
            return isLargeMTK6989.booleanValue();
        }
        // An empty platform name leaves the cache null here, so the final check below stores
        // false.
        if (!TextUtils.isEmpty(sProductPlatformName)) {
            if (sProductPlatformName.contains("MTK")) {
                String platformVersion = sProductPlatformName
                        .substring(sProductPlatformName.indexOf("MTK") + 3);
                Logger.debugTagged(TAG, "isLargeMTK6989 platformVersion=" + platformVersion);
                if (!TextUtils.isEmpty(platformVersion)) {
                    try {
                        isLargeMTK6989 = Integer.parseInt(platformVersion) >= 6989;
                    } catch (Exception e) {
                        Logger.logError(TAG, "isLargeMTK6989 exception = " + e.getMessage());
                    }
                }
            } else {
                isLargeMTK6989 = false;
            }
        }
        if (isLargeMTK6989 == null) {
            isLargeMTK6989 = false;
        }
        return isLargeMTK6989;
    }

    /**
     * Works like isLargeMTK6989 but on the text after "SM": "SM8650" gives 8650, which is at least
     * 8650, so the result is true; "SM8550" gives false.
     */
    public static boolean isLargeSM8650() {
        if (sProductPlatformName == null) {
            getProductPlatformName();
        }

        if (isLargeSM8650 != null) {
            return isLargeSM8650.booleanValue();
        }

        if (!TextUtils.isEmpty(sProductPlatformName)) {
            if (sProductPlatformName.contains("SM")) {
                String platformVersion = sProductPlatformName
                        .substring(sProductPlatformName.indexOf("SM") + 2);
                Logger.debugTagged(TAG, "isLargeSM8650 platformVersion=" + platformVersion);
                if (!TextUtils.isEmpty(platformVersion)) {
                    try {
                        isLargeSM8650 = Integer.parseInt(platformVersion) >= 8650;
                    } catch (Exception e) {
                        Logger.logError(TAG, "isLargeSM8650 exception = " + e.getMessage());
                    }
                }
            } else {
                isLargeSM8650 = false;
            }
        }

        if (isLargeSM8650 == null) {
            isLargeSM8650 = false;
        }
        return isLargeSM8650;
    }

    public static boolean isSuperPowerSaveOn() {
        String superPowerSave = ReflectUtils.getSuperPowerSaveProperty();
        Logger.debugTagged(TAG, "doTaskCheck superPowerSave=" + superPowerSave);
        // Any other value, including null, counts as off.
        return "on".equals(superPowerSave);
    }

    /**
     * Series "x" only qualifies if isOverX100 also holds, and series "iqoo" only if isOverIqoo12
     * also holds; any other series is false.
     */
    public static boolean isIqoo() {
        if (sProductSeries == null) {
            getProductSeries();
        }
        if (isIqoo != null) {
            return isIqoo;
        }
        if (!TextUtils.isEmpty(sProductSeries)) {
            if (sProductSeries.equalsIgnoreCase(PRODUCT_SERIES_X) && isOverX100()) {
                isIqoo = true;
                return true;
            }
            if (sProductSeries.equalsIgnoreCase(PRODUCT_SERIES_IQOO) && isOverIqoo12()) {
                isIqoo = true;
                return true;
            }
        }
        isIqoo = false;
        return false;
    }

    /**
     * Applies only to the "iqoo" series. When the lowercased name has "iqoo" followed by spaces
     * and digits, the last run of digits in the whole name is compared with 12, so "iQOO 13" gives
     * 13 and returns true. A name without that pattern is accepted only if it contains "PD2408".
     */
    public static boolean isOverIqoo12() {
        if (isOverIqoo12 != null) {
            return isOverIqoo12;
        }
        ensureProductInfo();
        Logger.debugTagged(TAG, "isOverIqoo12 mProductSeries : " + sProductSeries);
        if (!TextUtils.isEmpty(sProductSeries) && sProductSeries.equalsIgnoreCase(PRODUCT_SERIES_IQOO)) {
            if (!TextUtils.isEmpty(sProName)) {
                Logger.debugTagged(TAG, "proName = " + sProName);
                // The match guarantees at least one digit run, so version is never left empty when
                // BigInteger parses it.
                if (sProName.toLowerCase(Locale.ROOT).matches(".*iqoo\\s+\\d+.*")) {
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(sProName);
                    String version = "";
                    while (m.find()) {
                        version = m.group();
                    }

                    // This is a numeric comparison. "9" counts as below 12, and "100" counts as at
                    // least 12.
                    isOverIqoo12 = new BigInteger(version).compareTo(BigInteger.valueOf(12)) >= 0;
                    return isOverIqoo12;
                } else {
                    if (sProName.contains("PD2408")) {
                        isOverIqoo12 = true;
                        return true;
                    }
                    isOverIqoo12 = false;
                    return false;
                }
            } else {
                isOverIqoo12 = false;
                return false;
            }
        }
        isOverIqoo12 = false;
        return false;
    }

    /**
     * Applies only to the "x" series. When the lowercased name has an "x" directly followed by
     * digits, the last digit run is compared with 100, so "X100 Pro" gives 100 and returns true.
     * Otherwise a name containing "PD" passes unless the device is foldable.
     */
    public static boolean isOverX100() {
        if (isOverX100 != null) {
            return isOverX100;
        }
        ensureProductInfo();
        Logger.debugTagged(TAG, "isOverX100 mProductSeries : " + sProductSeries);
        if (!TextUtils.isEmpty(sProductSeries) && sProductSeries.equalsIgnoreCase(PRODUCT_SERIES_X)) {
            if (!TextUtils.isEmpty(sProName)) {
                Logger.debugTagged(TAG, "proName = " + sProName);
                if (sProName.toLowerCase(Locale.ROOT).matches(".*x\\d+.*")) {
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(sProName);
                    String version = "";
                    while (m.find()) {
                        version = m.group();
                    }

                    // This is a numeric comparison. "99" counts as below 100 and "1000" counts as
                    // at least 100.
                    isOverX100 = new BigInteger(version).compareTo(BigInteger.valueOf(100)) >= 0;
                    return isOverX100;
                } else {
                    if (sProName.contains("PD") && !isFoldable()) {
                        isOverX100 = true;
                        return true;
                    }
                    isOverX100 = false;
                    return false;
                }
            } else {
                isOverX100 = false;
                return false;
            }
        }
        isOverX100 = false;
        return false;
    }

    /**
     * Both generation checks call this first, so the series and the display name are loaded before
     * either is parsed.
     */
    private static void ensureProductInfo() {
        if (sProductSeries == null) {
            getProductSeries();
        }
        if (sProName == null) {
            loadProductProperties();
        }
    }

    /**
     * The market name is tried only when the internet name comes back empty, and it overwrites
     * sProName either way.
     */
    private static void loadProductProperties() {
        loadSystemProperty("ro.vivo.internet.name");
        if (!TextUtils.isEmpty(sProName)) {
            return;
        }
        loadSystemProperty("ro.vivo.market.name");
    }

    /**
     * A non-empty cached value is returned at once; a failed reflective call stores "" and logs
     * the error.
     */
    private static String getProductPlatformName() {
        if (!TextUtils.isEmpty(sProductPlatformName)) {
            return sProductPlatformName;
        }
        try {
            if (sSystemPropertiesMethod == null) {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                sSystemPropertiesMethod = systemPropertiesClass.getMethod("get", String.class);
            }
            sProductPlatformName = (String) sSystemPropertiesMethod.invoke(null, "ro.vivo.product.platform");
            Logger.debugTagged(TAG, "getProductPlatformName mProductPlatformName=" + sProductPlatformName);
        } catch (Throwable e) {
            sProductPlatformName = "";
            Logger.logError(TAG, "getProductPlatformName exception = " + e.getMessage());
        }
        return sProductPlatformName;
    }

    /**
     * Queries again on every call and overwrites the cached series, so callers check for null
     * first to avoid repeat lookups.
     */
    public static String getProductSeries() {
        try {
            sProductSeries = FtBuild.getProductSeries();
            Logger.debugTagged(TAG, "getProductSeries mProductSeries = " + sProductSeries);
        } catch (Throwable e) {
            Logger.logError(TAG, "getProductSeries exception = " + e.getMessage());
            sProductSeries = "";
        }

        return sProductSeries;
    }

    /**
     * Writes its result straight into sProName rather than returning it; any failure stores "".
     */
    private static void loadSystemProperty(String key) {
        try {
            if (sSystemPropertiesMethod == null) {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                sSystemPropertiesMethod = systemPropertiesClass.getMethod("get", String.class);
            }
            sProName = (String) sSystemPropertiesMethod.invoke(null, key);
        } catch (Throwable e) {
            sProName = "";
            Logger.logError(TAG, "getSystemProperties exception = " + e.getMessage());
        }
    }

    public static boolean isTablet() {
        if (TextUtils.isEmpty(sDeviceType)) {
            initDeviceType();
        }
        return "tablet".equals(sDeviceType);
    }

    public static boolean isPhone() {
        if (TextUtils.isEmpty(sDeviceType)) {
            initDeviceType();
        }
        // A flip device counts as a phone too, so isPhone and isFlip can both be true.
        return "phone".equals(sDeviceType) || "flip".equals(sDeviceType);
    }

    public static boolean isFlip() {
        if (TextUtils.isEmpty(sDeviceType)) {
            initDeviceType();
        }
        return DEVICE_TYPE_FLIP.equals(sDeviceType);
    }

    public static boolean isFoldable() {
        if (TextUtils.isEmpty(sDeviceType)) {
            initDeviceType();
        }
        return DEVICE_TYPE_FOLDABLE.equals(sDeviceType);
    }

    public static boolean isProductX() {
        if (sProductSeries == null) {
            getProductSeries();
        }
        if (isProductX != null) {
            return isProductX;
        }
        if (!TextUtils.isEmpty(sProductSeries) && sProductSeries.equalsIgnoreCase(PRODUCT_SERIES_X)) {
            isProductX = true;
            return true;
        }
        isProductX = false;
        return false;
    }

    /**
     * When DeviceUtils2.featureFlagA is off the type is fixed to "phone". When the reflective call
     * fails, sDeviceType stays unset, so the next form-factor check tries again.
     */
    private static void initDeviceType() {
        if (TextUtils.isEmpty(sDeviceType)) {
            if (DeviceUtils2.featureFlagA) {
                try {
                    Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
                    if (sGetDeviceTypeMethod == null) {
                        sGetDeviceTypeMethod = clazz.getMethod("getDeviceType");
                    }
                    sDeviceType = (String) sGetDeviceTypeMethod.invoke(null);
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("DeviceUtils", "getDeviceType", e);
                }
                Logger.debugTagged("DeviceUtils", "sDeviceType: " + sDeviceType);
            } else {
                sDeviceType = "phone";
            }
            Logger.debugTagged(TAG, "initDeviceType: sDeviceType=" + sDeviceType);
        }
    }

    /**
     * Falls back from the vendor model property to the bbk model property. The "unknown" default
     * is not empty, so it is cached like a real name.
     */
    public static String getProductName() {
        if (!TextUtils.isEmpty(sProductName)) {
            Logger.debugTagged(TAG, "getDeviceProductName: sProductName=" + sProductName);
            return sProductName;
        }

        sProductName = SystemPropertyUtils.getPropertyOrDefault("ro.vivo.product.model", "unknown");
        if ("unknown".equals(sProductName)) {
            sProductName = SystemPropertyUtils.getPropertyOrDefault("ro.product.model.bbk", "unknown");
        }
        Logger.debugTagged(TAG, "getDeviceProductName: sProductName=" + sProductName);
        return sProductName;
    }

    /**
     * Hardware names are tested in order: "mt" first, then "qcom", then "exynos" or exactly
     * "s5e9815". For example, "mt6989" gives 2. Unmatched hardware leaves 0 and is checked again
     * on the next call.
     */
    public static int getPlatform() {
        if (platform > 0 && platform < 4) {
            return platform;
        }
        final String hardware = Build.HARDWARE;
        Logger.info(TAG, "getPlatForm : Build.HARDWARE=" + hardware + " Build.PRODUCT=" + Build.PRODUCT);
        Logger.info(TAG, "getPlatForm : mPlatform=" + platform);
        if (hardware.startsWith(DEVICE_MTK_PLATFORM)) {
            platform = PLATFORM_MTK;
        } else if (hardware.startsWith(DEVICE_QCOM_PLATFORM)) {
            platform = PLATFORM_QCOM;
        } else if (hardware.startsWith("exynos") || "s5e9815".equalsIgnoreCase(hardware)) {
            platform = PLATFORM_S5E98;
        }
        return platform;
    }

    /**
     * Returns -1 when the platform has no board node, or when the read or parse fails; a missing
     * file gives a null line, which makes parseInt throw. Readings above 10 are treated as tenths
     * of a degree, so 385 becomes 38, while values of 10 or less pass through unchanged.
     */
    public static int getBoardTemperature() {
        int temperature = -1;
        try {
            int platform = getPlatform();
            String nodePath = "";
            if (platform == PLATFORM_QCOM) {
                nodePath = NODE_BATTERY_TEMP_QCOM;
            } else if (platform == PLATFORM_MTK) {
                nodePath = NODE_BATTERY_TEMP_MTK;
            } else {
                return temperature;
            }
            temperature = Integer.parseInt(readFirstLine(nodePath));
            Logger.debugTagged(TAG, "getNewPowerTemp,platformName: " + platform + "|temp:" + temperature);
            if (temperature > 10) {
                temperature /= 10;
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getNewPowerTemp(), Exception= " + e);
        }
        return temperature;
    }

    /**
     * Allows conversion only when the temperature is below 38, taken from the board first and
     * otherwise from the battery. With no reading at all it answers false.
     */
    public static boolean isTempAvailableForOfflineConvert() {
        int boardTemp = getBoardTemperature();
        Logger.debugTagged(TAG, "getBoardOrBatteryTempAvailableOfflineConvert, boardTemp=" + boardTemp);
        // 37 returns true, and 38 or 39 return false here even though isHighTempForOfflineConvert
        // also returns false for them.
        if (boardTemp != -1) {
            if (boardTemp < TEMP_THRESHOLD_LOW) {
                return true;
            }
            return false;
        }
        int powerTemp = getBatteryTemperature();
            Logger.debugTagged(TAG, "getBoardOrBatteryTempAvailableOfflineConvert, powerTemp=" + powerTemp);
        if (powerTemp != -1) {
            if (powerTemp < TEMP_THRESHOLD_LOW) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reports high temperature at 40 or above, from the board first and then the battery; with no
     * reading it reports not high.
     */
    public static boolean isHighTempForOfflineConvert() {
        int boardTemp = getBoardTemperature();
        Logger.debugTagged(TAG, "getHighTempDisableOfflineConvert, boardTemp=" + boardTemp);
        if (boardTemp != -1) {
            if (boardTemp < TEMP_THRESHOLD) {
                return false;
            }
            return true;
        }
        int powerTemp = getBatteryTemperature();
        Logger.debugTagged(TAG, "getHighTempDisableOfflineConvert, powerTemp=" + powerTemp);
        if (powerTemp != -1) {
            if (powerTemp < TEMP_THRESHOLD) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses a strict 45-degree limit, so 45 is not high and 46 is.
     */
    public static boolean isHighTemp() {
        int temperature = getBoardTemperature();
        if (temperature != -1) {
            if (temperature > 45) {
                return true;
            }
            return false;
        }
        temperature = getBatteryTemperature();
        if (temperature != -1) {
            if (temperature > 45) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * An unknown level of -1 is treated as not low; otherwise 14 is low and 15 is not.
     */
    public static boolean isLowBattery() {
        int batteryLevel = getBatteryLevel();
        if (batteryLevel == -1) {
            return false;
        }
        return batteryLevel < 15;
    }

    /**
     * Registering a null receiver for the sticky battery action only returns the last broadcast
     * and leaves no receiver registered.
     */
    private static int getBatteryLevel() {
        Context appContext = PlaybackManager.getInstance().getApplication();
        Intent intent = new ContextWrapper(appContext).registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return calcBatteryLevel(intent);
    }

    private static int calcBatteryLevel(Intent batteryIntent) {
        int percent = -1;
        if (batteryIntent != null) {
            int currLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int totalLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer arithmetic truncates, so level 7 on a scale of 50 gives 100*7/50 = 14.
            percent = 100 * currLevel / totalLevel;
            Logger.debugTagged(TAG, "current battery level: " + percent);
        }
        return percent;
    }

    private static int getBatteryTemperature() {
        Context appContext = PlaybackManager.getInstance().getApplication();
        Intent intent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temp = -1;
        if (intent != null) {
            // The battery extra is in tenths of a degree Celsius, so 352 becomes 35; a missing
            // extra gives 0, not -1.
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            Logger.debugTagged(TAG, "getBatteryTemperature, temp=" + temp);
        }
        return temp;
    }

    private static IntentFilter sBatteryFilter;
    private static BroadcastReceiver sBatteryReceiver;
    private static boolean sReceiverRegister = false;

    /**
     * The filter and receiver are created on the first call and reused, so the receiver keeps the
     * listener from the call that created it until unregister clears it. The register flag stops
     * double registration, and a null context builds the receiver without registering it.
     */
    public static void registerBatteryLevelListener(Context context, final SelectionPredicate listener) {
        if (listener == null) {
            return;
        }
        if (sBatteryFilter == null) {
            sBatteryFilter = new IntentFilter();
            sBatteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        }

        if (sBatteryReceiver == null) {
            sBatteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.debugTagged(TAG, "registerBatteryLevelListener intent=" + intent);
                    if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                        // The level comes from a new sticky-broadcast query through isLowBattery,
                        // not from the delivered intent, and the listener is called with 0 only
                        // when the battery is not low.
                        if (!isLowBattery() && listener != null) {
                            listener.isSelected(0);
                        }
                    }
                }
            };
        }

        if (context != null && !sReceiverRegister) {
            context.registerReceiver(sBatteryReceiver, sBatteryFilter);
            sReceiverRegister = true;
        }
    }

    /**
     * Clearing the receiver here lets the next register call build a new one around its own
     * listener; the filter is kept.
     */
    public static void unregisterBatteryLevelListener(Context context) {
        if (sBatteryReceiver != null && context != null && sReceiverRegister) {
            context.unregisterReceiver(sBatteryReceiver);
            sBatteryReceiver = null;
            sReceiverRegister = false;
        }
    }

    /**
     * Returns null when the file cannot be opened or read, or is empty, and the caller's parse
     * then fails.
     */
    private static String readFirstLine(String path) {
        String value = null;
        FileReader fi = null;
        BufferedReader br = null;
        try {
            fi = new FileReader(path);
            br = new BufferedReader(fi);
            value = br.readLine();
        } catch (Exception e) {
            Logger.debugTagged(TAG, "readFileByLine Exception=" + e);
        } finally {
            try {
                if (fi != null) {
                    IoUtils.closeQuietly(fi);
                }
                if (br != null) {
                    IoUtils.closeQuietly(br);
                }
            } catch (Exception e) {
                Logger.debugTagged(TAG, "readFileByLine finally Exception=" + e);
            }
        }
        return value;
    }
}
