/*
 * Static helpers that answer device, setting and feature questions for a recording app. They cover
 * speech-conversion and smart-service support, font and display-size levels, night mode,
 * multi-window and drag support, attached input devices and memory size, and reflective calls into
 * hidden platform APIs. Several checks read a system property, setting or product name once and
 * keep the answer in a static field, so later changes to that source are not seen.
 * isConvertSupported and isSupportSmartService build on the narrower conversion checks plus an
 * optional StateQuery listener. The selfOfflineConvertSupported and offlineModelSupported flags
 * read false until their setters are called.
 */
package com.vivo.recordbase.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.hardware.devicestate.DeviceStateManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;
import android.view.View;

import androidx.annotation.NonNull;

import app.PlaybackManager;

import callbacks2.StateQuery;

import com.vivo.ai.gpt.kit.core.GPTKit;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

public class GlobalUtils {
    public static boolean isConvertEnabled = false;
    public static boolean isSmartServiceEnabled = false;
    public static boolean isRecordEnabled = false;
    public static int cachedAiServiceVersion = -1;
    private static Method getPropertyMethod;
    private static Boolean smartServiceCache = null;
    private static Boolean audioEffectAvailable;
    private static Boolean selfOnlineConvertCache;
    /**
     * Like soundRecordEnhanceCache and leaLosslessCache, this is re-read only while empty.
     * getSystemProperty returns "" only when reflection fails and returns "unknown" for an unset
     * property, so an unset property is cached as "unknown" and never read again.
     */
    private static String voipRecordCache = null;
    /**
     * Shared by isSupportNormalConvert and isSupportPadConvert, so whichever of the two runs first
     * fixes the value both of them return afterwards.
     */
    private static Boolean normalConvertCache;
    private static Boolean subRoleConvertCache;
    private static String soundRecordEnhanceCache = null;
    private static String leaLosslessCache = null;
    /**
     * Effect type passed to AudioEffect.isEffectTypeAvailable in isSupportAudioEffect.
     */
    private static UUID effectTypeUuid = UUID.fromString("f3008632-8af3-4873-b423-771565c88cb1");
    /**
     * Region codes that make isSupportConvertRegion return true on their own, with no country
     * check.
     */
    static ArrayList<String> excludedRegions = new ArrayList<>(Arrays.asList("ID", "IN", "TH", "MY", "PH", "HK", "TW"
            , "ZA", "KZ", "PK", "AU", "SA", "TR", "BD", "MA", "AZ", "BR", "JO", "MX", "QA", "KW", "OM", "BH", "UK", "VN", "DZ"));
    /**
     * The country lists below are checked only when the region property equals the matching group
     * code, for example "EEA" with these entries.
     */
    static ArrayList<String> eeaCountries = new ArrayList<>(Arrays.asList("AT", "CZ", "ES", "IT", "HU",
            "PL", "DE", "FR", "PT", "IE"));
    static ArrayList<String> meaCountries = new ArrayList<>(Arrays.asList("AE", "EG", "DZ", "TN", "KE",
            "NG", "TZ", "QA", "KW", "OM", "BH", "JO", "YE", "MA"));
    static ArrayList<String> psaCountries = new ArrayList<>(Arrays.asList("SG", "PG", "NP", "LK", "BT",
            "KH", "MM"));
    static ArrayList<String> csaCountries = new ArrayList<>(Arrays.asList("UZ", "AZ"));
    static ArrayList<String> scaCountries = new ArrayList<>(Arrays.asList("CO", "CL", "PE", "PA", "CR", "GT"));
    private static boolean selfOfflineConvertSupported = false;
    private static boolean offlineModelSupported = false;
    /**
     * When null, isConvertSupported, isConvertAllowed and isSupportSmartService treat the listener
     * gate as passed, while isConvertListenerEnabled returns false and getConvertVersion returns
     * "".
     */
    private static StateQuery convertListener;
    private static final String logTag = "SR/GlobalUtils";
    /**
     * Thresholds in decimal gigabytes compared with phoneMemoryGb. For example, a totalMem of
     * 11,500,000,000 bytes gives 11, which passes the 10 check for 12 GB but fails the 14 check
     * for 16 GB.
     */
    private static int minMemory12Gb = 10;
    private static int minMemory16Gb = 14;
    /**
     * Filled once by loadPhoneMemoryGb with totalMem divided by 10^9, truncated; null until one of
     * the isMemoryAtLeast methods runs.
     */
    private static Long phoneMemoryGb;

    private static Method productNameGetMethod = null;

    public static int recordMode = 1;
    public static int currentRecordState;
    public static boolean isRecordingActive = false;
    /** The recording's edit (crop) page is showing. */
    public static boolean isRecordPaused = false;
    /** Name of the file being recorded; empty when none. */
    public static String recordingFileName = "";
    public static int isConvertEnabledFlag = 0;
    /** Set from the secure setting support_custom_ignored_hood_on_keyguard when the list screen starts. */
    private static boolean supportHoodIgnored = false;
    public static int micSourceType = -1;
    public static int recordBitrate = 0;
    public static int recordChannelCount = 0;
    public static int recordTimeoutMs = 0;

    public static String countryCode;

    /**
     * Only stores the flag; isSupportHoodIgnored returns it as given.
     */
    public static void setIgnoredHoodOnKeyguard(boolean isSupport) {
        supportHoodIgnored = isSupport;
    }

    /** Whether the notification may ask to hide its hood on the keyguard itself. */
    public static boolean isSupportHoodIgnored() {
        return supportHoodIgnored;
    }

    /**
     * 判断是否为最大字体档位
     *
     * @param context
     * @return
     */
    public static boolean isMaxFontSizeTap(Context context) {
        // The level comes from the system font scale; foldables count as maximum from level 4 and
        // other devices from level 5, so level 4 is maximum only on a foldable.
        int displaySizeTap = SystemFontScale.getSystemFontScaleLevel(context);
        RecorderLog.debugTagged(logTag, "isMaxFontSizeTap .displaySizeTap :" + displaySizeTap);
        if (DeviceUtils3.isFoldable() && displaySizeTap >= 4) {
            return true;
        } else if (displaySizeTap >= 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否处于多窗口模式
     *
     * @param context
     * @return
     */
    public static boolean isMultiWindow(Context context) {
        // Stays 0, and so the result is false, when context is null or the setting does not exist,
        // because getInt without a default throws SettingNotFoundException.
        int flag = 0;
        try {
            if (context != null) {
                flag = Settings.System.getInt(context.getContentResolver(), "in_multi_window");
            }
        } catch (Settings.SettingNotFoundException e) {
            RecorderLog.logError(logTag, "isMultiWindow:" + e);
        }
        return flag != 0;
    }

    /**
     * 是否为黑夜模式
     *
     * @param context
     * @return
     */
    public static boolean isNightMode(Context context) {
        if (OverseasUtils.isOverseas()) {
            // Overseas builds use the standard configuration night flag rather than the system
            // setting.
            return (Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK));
        } else {
            // A missing setting falls back to -2, which reads as not night mode.
            return (Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2) == 1);
        }
    }

    /**
     * Uses the default time zone and locale of Calendar.getInstance, so the answer follows the
     * device clock settings.
     */
    public static boolean isSunday() {
        Date date = new Date(System.currentTimeMillis());
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        int dayOfWeek = rightNow.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportAiService(Context context) {
        int aiServiceVersion = getAiServiceVersion(context);
        // getAiServiceVersion returns 0 when the package or its metadata is missing, so the result
        // needs a version of 2 or higher.
        boolean result = aiServiceVersion <= 1 ? false : true;
        RecorderLog.debugTagged(logTag, "isSupportAiService: " + result);
        return result;
    }

    public static boolean isVoipBbkRecordEnabled() {
        if (TextUtils.isEmpty(voipRecordCache)) {
            voipRecordCache = getSystemProperty("persist.vivo.audio.feature.voip_bbkrecord.enable");
        }
        // The overseas check runs on every call and is not cached, unlike the property.
        return TextUtils.equals("true", voipRecordCache) && !OverseasUtils.isOverseas();
    }

    public static boolean isSupportAudioEffect() {
        // Computed once; any reflection failure caches false, so the lookup is not retried.
        if (audioEffectAvailable == null) {
            try {
                Object audioEffectAvailableObject = ReflectUtils.invokeStaticMethod("android.media.audiofx.AudioEffect", "isEffectTypeAvailable", effectTypeUuid);
                audioEffectAvailable = (boolean) audioEffectAvailableObject;
                RecorderLog.debugTagged(logTag, "isSupportAudioEffect  effectTypeAvailable=" + audioEffectAvailable);
            } catch (Exception e) {
                RecorderLog.logError(logTag, "isSupportAudioEffect error : " + e);
                audioEffectAvailable = false;
            }
        }
        return audioEffectAvailable != null && audioEffectAvailable;
    }

    /**
     * Needs the listener to report active (or no listener), plus either device support or
     * record-convert support.
     */
    public static boolean isConvertSupported() {
        return (convertListener != null ? convertListener.isActive() : true)
                && (isSupportConvertDevice() || isSupportRecordConvert());
    }

    /**
     * Returns true when ro.product.country.region is in excludedRegions, or when it is a group
     * code and either the cust or preinstall country is in that group's list. For example, region
     * "MEA" with cust "EG" gives true, while region "MEA" with only "DE" gives false.
     */
    private static boolean isSupportConvertRegion() {
        // This local countryCode hides the public static field of the same name; the static field
        // is not changed here.
        String countryCode = ReflectUtils.getSystemProperty("ro.product.country.region");
        String countryStr = ReflectUtils.getSystemPropertyOrUnknown("persist.sys.vivo.product.cust", "");
        String countryPre = ReflectUtils.getSystemPropertyOrUnknown("persist.sys.vivo.product.cust.preinstall", "");
        RecorderLog.debugTagged(logTag, "isSupportConvertRegion countryCode:" + countryCode + "  countryPre:" + countryPre + "  country:" + countryStr);
        if (excludedRegions.contains(countryCode)) {
            RecorderLog.debugTagged(logTag, "isSupportConvertRegion true");
            return true;
        } else if ("EEA".equals(countryCode) && ((eeaCountries.contains(countryStr)) || (eeaCountries.contains(countryPre)))) {
            RecorderLog.debugTagged(logTag, "isSupportConvertRegion true");
            return true;
        } else if ("MEA".equals(countryCode) && ((meaCountries.contains(countryStr)) || (meaCountries.contains(countryPre)))) {
            RecorderLog.debugTagged(logTag, "isSupportConvertRegion true");
            return true;
        } else if ("PSA".equals(countryCode) && ((psaCountries.contains(countryStr)) || (psaCountries.contains(countryPre)))) {
            RecorderLog.debugTagged(logTag, "isSupportConvertRegion true");
            return true;
        } else if ("CSA".equals(countryCode) && ((csaCountries.contains(countryStr)) || (csaCountries.contains(countryPre)))) {
            RecorderLog.debugTagged(logTag, "isSupportConvertRegion true");
            return true;
        } else if ("SCA".equals(countryCode) && ((scaCountries.contains(countryStr)) || (scaCountries.contains(countryPre)))) {
            RecorderLog.debugTagged(logTag, "isSupportConvertRegion true");
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportDrag(Context context) {
        // On newer OS levels the drag-drop extension decides when it returns a Boolean; a missing
        // class, method or any other result falls through to the settings-based checks below.
        if (OsVersionUtils.isAtLeast14_1() || OsVersionUtils.isSpecialAtLeast7()) {
            Object isDragSupport = null;
            try {
                Class<?> dragDropExtClass = Class.forName("com.vivo.vdragdrop.ext.GlobalDragDropExt");
                // Passing null parameter types looks up the no-argument getInstance.
                Object QfpInstance = invokeStaticMethod(dragDropExtClass, "getInstance", null, null);
                RecorderLog.debugTagged(logTag, "isSupportDrag instance= " + QfpInstance);
                if (QfpInstance != null) {
                    isDragSupport = invokeMethod(QfpInstance, "isDragDropSupport", new Class[]{Context.class}, context);
                }
            } catch (Exception e) {
                RecorderLog.logError(logTag, "isSupportDrag Exception= " + e);
            }
            if (isDragSupport instanceof Boolean) {
                RecorderLog.debugTagged(logTag, "isSupportDrag return= " + isDragSupport);
                return (boolean) isDragSupport;
            }
            RecorderLog.debugTagged(logTag, "isSupportDrag isDragSupport= " + isDragSupport);
        }
        // Falls back to true when any of multi-window, freeform tasks or the copilot setting is
        // active.
        return isMultiWindow(context) || hasFreeformTasks(context) || isLittleVExist(context);
    }

    public static boolean isSupportConvertDevice() {
        // Overseas builds depend only on the product and region tables in isSupportPadConvert.
        if (OverseasUtils.isOverseas()) {
            return isSupportPadConvert();
        } else {
            return isSupportSelfOfflineConvert() || isSupportSubRoleConvert() || isSupportSelfOnlineConvert() || isSupportNormalConvert();
        }
    }

    /**
     * The property is read lazily; see voipRecordCache for how the cache behaves with empty and
     * unset values.
     */
    public static boolean isSupportLeaLossless() {
        if (TextUtils.isEmpty(leaLosslessCache)) {
            leaLosslessCache = getSystemProperty("persist.vivo.audio.feature.support_lea_lossless_record.enable");
        }
        RecorderLog.debugTagged(logTag, "isSupportLeaLossless : " + leaLosslessCache);
        return TextUtils.equals("true", leaLosslessCache);
    }

    /**
     * With no listener this allows conversion, unlike isConvertListenerEnabled, which returns
     * false in that case.
     */
    public static boolean isConvertAllowed() {
        return convertListener != null ? convertListener.isReady() : true;
    }

    public static boolean isSupportSpecialDevice() {
        return OsVersionUtils.isAtLeast14() || OsVersionUtils.isSpecialAtLeast6();
    }

    public static boolean isSupportNormalConvert() {
        // Computed once; the product name is compared with a fixed list, and any tablet also
        // qualifies.
        if (normalConvertCache != null) return normalConvertCache;
        String productName = DeviceUtils3.getProductName();
        RecorderLog.logError(logTag, "isSupportConvert productName：" + productName);
        normalConvertCache = "PD2049".equals(productName)
                || "PD2145".equals(productName)
                || "PD2186".equals(productName)
                || "PD2185".equals(productName)
                || "PD2234".equals(productName)
                || "PD2227".equals(productName)
                || "PD2242".equals(productName)
                || "PD2256".equals(productName)
                || DeviceUtils3.isTablet();
        return normalConvertCache;
    }

    public static boolean isSupportPadConvert() {
        // When isSupportNormalConvert has already run, its result is returned here without
        // checking the region or these tables.
        if (normalConvertCache != null) {
            return normalConvertCache;
        }
        String productName = DeviceUtils3.getProductName();
        // The hardware version is matched separately against productVerSet, so a device can
        // qualify by version even when its product name is not listed.
        String version = getHardwareVersion();
        RecorderLog.debugTagged(logTag, "isSupportConvert productName：" + productName
                + "  getVersion:" + getHardwareVersion());
        Set<String> productSet = new HashSet<>();
        productSet.add("PD2337F_EX");
        productSet.add("PD2405F_EX");
        productSet.add("PD2415F_EX");
        productSet.add("PD2408F_EX");
        productSet.add("PD2437F_EX");
        productSet.add("PD2436F_EX");
        productSet.add("PD2453F_EX");
        productSet.add("PD2352F_EX");
        productSet.add("PD2430F_EX");
        productSet.add("PD2465F_EX");
        productSet.add("PD2451F_EX");
        productSet.add("PD2469F_EX");
        productSet.add("PD2324F_EX");
        productSet.add("PD2309F_EX");
        productSet.add("PD2242F_EX");
        productSet.add("PD2241F_EX");
        productSet.add("PD2307F_EX");
        productSet.add("PD2243F_EX");
        productSet.add("PD2503F_EX");
        productSet.add("PD2504F_EX");
        productSet.add("PD2502F_EX");
        productSet.add("PD2512F_EX");
        productSet.add("PD2513F_EX");
        productSet.add("PD2438F_EX");
        productSet.add("PD2505F_EX");
        productSet.add("PD2509F_EX");
        productSet.add("PD2338F_EX");
        productSet.add("PD2362F_EX");
        productSet.add("PD2363F_EX");
        productSet.add("PD2456F_EX");
        productSet.add("PD2447F_EX");
        productSet.add("PD2448F_EX");
        productSet.add("PD2406F_EX");
        productSet.add("PD2418F_EX");
        productSet.add("PD2422F_EX");
        productSet.add("PD2529F_EX");
        productSet.add("PD2533F_EX");
        productSet.add("PD2527F_EX");
        productSet.add("PD2528F_EX");
        productSet.add("PD2536F_EX");
        productSet.add("PD2539F_EX");
        productSet.add("PD2543F_EX");
        productSet.add("PD2458F_EX");
        productSet.add("PD2547F_EX");
        productSet.add("PD2531F_EX");
        productSet.add("PD2545F_EX");
        productSet.add("PD2553F_EX");
        productSet.add("PD2558F_EX");
        productSet.add("PD2532F_EX");

        Set<String> productVerSet = new HashSet<>();
        productVerSet.add("PD2470F_EXMA");

        Set<String> exceptSet = new HashSet<>();
        exceptSet.add("PD2544F_EX");

        // The region must qualify first. Then the product name must be in productSet, or the
        // hardware version in productVerSet, or the product be in exceptSet with a series other
        // than "Y".
        normalConvertCache = isSupportConvertRegion() && (productSet.contains(productName)
                || productVerSet.contains(version)
                || (!"Y".equals(DeviceUtils3.getProductSeries()) && exceptSet.contains(productName)));

        RecorderLog.debugTagged(logTag, "isSupportNormalConvertEx  isSupportNormalConvert="
                + normalConvertCache);
        return normalConvertCache;
    }

    /**
     * Checks run in a fixed order: offline support gives true, sub-role support gives false before
     * the online check is reached, then online support, then the normal list. Reordering these
     * branches changes the result on devices that match more than one check.
     */
    public static boolean isSupportRecordConvert() {
        if (OverseasUtils.isOverseas()) {
            return isSupportPadConvert();
        } else if (isSupportSelfOfflineConvert()) {
            return true;
        } else if (isSupportSubRoleConvert()) {
            // For example, a foldable without offline support returns false here even if
            // isSupportSelfOnlineConvert would return true.
            return false;
        } else if (isSupportSelfOnlineConvert()) {
            return true;
        } else {
            return isSupportNormalConvert();
        }
    }

    public static boolean isSupportSoundRecordEnhance() {
        if (TextUtils.isEmpty(soundRecordEnhanceCache)) {
            soundRecordEnhanceCache = getSystemProperty("persist.vivo.audio.feature.soundrecord_enhan.enable");
        }
        RecorderLog.debugTagged(logTag, "isSupportRecordVoice=" + soundRecordEnhanceCache);
        return TextUtils.equals("true", soundRecordEnhanceCache);
    }

    /**
     * Overseas builds always return false; otherwise the value is whatever
     * setSelfOfflineConvertSupported last stored.
     */
    public static boolean isSupportSelfOfflineConvert() {
        if (OverseasUtils.isOverseas()) {
            return false;
        } else {
            return selfOfflineConvertSupported;
        }
    }

    public static boolean isSupportSelfOnlineConvert() {
        if (selfOnlineConvertCache != null) return selfOnlineConvertCache;
        String productName = DeviceUtils3.getProductName();
        RecorderLog.debugTagged(logTag, "isSupportSelfOnlineConvert productName：" + productName);
        boolean isOnLineSupport = "PD2304".equals(productName)
                || "PD2301".equals(productName)
                || "PD2302".equals(productName)
                || "PD2285".equals(productName)
                || "PD2282".equals(productName)
                || "PD2283".equals(productName)
                || "PD2284".equals(productName)
                || "PD2239".equals(productName)
                || "PD2185".equals(productName)
                || "PD2104".equals(productName)
                || "PD2005".equals(productName);

        // Any OS at or above 13.5 qualifies whatever its product name; the result is computed once
        // and cached.
        selfOnlineConvertCache = OsVersionUtils.isAtLeast13_5() || isOnLineSupport;

        RecorderLog.debugTagged(logTag, "isSupportSelfOnlineConvert mIsSupportSelfOnlineConvert：" + selfOnlineConvertCache);

        return selfOnlineConvertCache;
    }

    /**
     * The listener's isEnabled gate applies here, unlike isSmartServiceAvailable and
     * isSmartServiceAvailableApp, which require both the offline and online paths instead of
     * either.
     */
    public static boolean isSupportSmartService(Context context) {
        return (convertListener != null ? convertListener.isEnabled() : true)
                && (isSmartServiceOnlineModel(context) || isSupportOfflineSmartService());
    }

    public static boolean isSmartServiceAvailableApp(Application app) {
        return isSupportOfflineSmartService() && isSmartServiceOnlineModel(app);
    }

    public static boolean isSmartServiceAvailable(Context context) {
        return isSupportOfflineSmartService() && isSmartServiceOnlineModel(context);
    }

    /**
     * Both flags must have been set true through their setters, and the device must not be
     * overseas.
     */
    public static boolean isSupportOfflineSmartService() {
        return isSupportSelfOfflineConvert() && isOfflineModelSupported();
    }

    /**
     * Overseas builds use the product and region tables plus the LLM property. Tablets without
     * agent support are rejected. Everything else needs online convert support and the LLM
     * property.
     */
    public static boolean isSmartServiceOnlineModel(Context context) {
        if (OverseasUtils.isOverseas()) {
            return isSupportPadConvert() && isLlmEnable();
        } else if (DeviceUtils3.isTablet() && !GPTKit.INSTANCE.isSupportAgent(context)) {
            RecorderLog.debugTagged(logTag, "isSupportSmartServiceOnlineModel： pad is false");
            return false;
        }
        return isSupportSelfOnlineConvert() && isLlmEnable();
    }

    public static boolean isSupportSmartServiceApp(Application app) {
        return isSupportSmartService(app);
    }

    /**
     * Looks the method up only on the runtime class of targetObj, so methods inherited from a
     * superclass are not found and raise NoSuchMethodException.
     */
    private static Object invokeMethod(Object targetObj, String methodName,
                                       Class<?>[] parameterTypes, Object... params) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // setAccessible lets the call reach non-public methods; callers handle the checked
        // exceptions.
        Method method = targetObj.getClass().getDeclaredMethod(methodName,
                parameterTypes);
        method.setAccessible(true);
        return method.invoke(targetObj, params);
    }

    public static boolean isOfflineSmartServiceSupported() {
        return isSupportOfflineSmartService();
    }

    /**
     * Static counterpart of invokeMethod; the target passed to invoke is null because the method
     * is static.
     */
    private static Object invokeStaticMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes, Object... params) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, params);
    }

    public static boolean isSupportOnlineModel(Context context) {
        return isSmartServiceOnlineModel(context);
    }

    /**
     * Registers the callback reflectively to run on the main executor of context. Any failure,
     * including a missing method, is only logged, so the callback is then never called.
     */
    public static void registerDeviceStateCallback(Context context, DeviceStateManager.DeviceStateCallback callback) {
        try {
            DeviceStateManager manager = (DeviceStateManager) context.getSystemService(DeviceStateManager.class);
            Object[] objs = {context.getMainExecutor(), callback};
            Method method = manager.getClass().getMethod("registerCallback", Executor.class, DeviceStateManager.DeviceStateCallback.class);
            method.invoke(manager, objs);
        } catch (Exception e) {
            RecorderLog.logError(logTag, "DeviceStateManagerCallbackAddFile Exception: " + e);
        }
    }

    /**
     * Computed once; overseas builds cache false, and otherwise any foldable or the one listed
     * product qualifies.
     */
    public static boolean isSupportSubRoleConvert() {
        if (subRoleConvertCache != null) return subRoleConvertCache;
        if (OverseasUtils.isOverseas()) {
            subRoleConvertCache = false;
        } else {
            String productName = DeviceUtils3.getProductName();
            RecorderLog.logError(logTag, "isSupportSubRoleConvert productName：" + productName);
            subRoleConvertCache = DeviceUtils3.isFoldable() || "PD2170".equals(productName);
        }
        return subRoleConvertCache;
    }

    /**
     * Reads the display-size level with a default of 2 when the setting is absent.
     */
    public static int getDisplaySizeTap(Context context) {
        int displaySizeTap = android.provider.Settings.Secure
                .getInt(context.getContentResolver(), "vivo_settings_density_index",2);
        RecorderLog.debugTagged(logTag, "getDisplaySizeTap displayIndex:" + displaySizeTap);
        return displaySizeTap;
    }

    public static boolean isSupportTabletConvert() {
        return OsVersionUtils.isAtLeast16() || OsVersionUtils.isSpecialAtLeast7();
    }

    /**
     * Returns the global setting, or 700 when it is absent.
     */
    public static int getDragDropDelayTime(Context context) {
        int delayTime = Settings.Global.getInt(context.getContentResolver(),
                "vivo_global_drag_drop_delay_time", 700);
        return delayTime;
    }

    /**
     * 判断是否没有接入有线耳机或USB输入设备
     *
     * @param context
     * @return
     */
    public static boolean isPhoneMicUnused(@NonNull Context context) {
        // Returns false as soon as a wired headset, USB headset or USB device input is found; an
        // empty device list gives true.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] adis = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        boolean retV = true;
        for (AudioDeviceInfo outputId : adis) {
            int type = outputId.getType();
            RecorderLog.debugTagged(logTag, "isUsingPhoneMic device type  : " + type);
            //AudioDeviceInfo.TYPE_WIRED_HEADSET = 3
            //AudioDeviceInfo.TYPE_USB_HEADSET = 22
            //AudioDeviceInfo.TYPE_USB_DEVICE = 11
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET
                    || type == AudioDeviceInfo.TYPE_USB_DEVICE
            ) {
                retV = false;
                break;
            }
        }
        return retV;
    }

    public static String getConvertVersion() {
        // Returns the listener status, or "" when no listener is set.
        return convertListener != null ? convertListener.getStatus() : "";
    }

    public static boolean isWaterdropScreen() {
        boolean isWaterdropScreen = FtFeature.isFeatureSupport("vivo.software.disable_island");
        RecorderLog.debugTagged(logTag, "isWaterdropScreen :" + isWaterdropScreen);
        return isWaterdropScreen;
    }

    /**
     * Reads false until setSmartServiceCache has been called at least once.
     */
    public static boolean getSmartServiceCache() {
        if (smartServiceCache == null) return false;
        return smartServiceCache.booleanValue();
    }

    public static void setConvertListener(StateQuery listener) {
        convertListener = listener;
    }

    /**
     * Returns null on any failure, including a missing package; getAppVersionName turns that into
     * "".
     */
    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            RecorderLog.logErrorWithThrowable(logTag, "getPackageInfo", ex);
            return null;
        }
    }

    public static void setOfflineModelSupported(boolean isSupport) {
        RecorderLog.debugTagged(logTag, "setIsDeviceSupportOfflineModel isSupport = " + isSupport);
        offlineModelSupported = isSupport;
    }

    /**
     * Any exception, such as a missing package or null metaData, leaves the version at 0.
     */
    public static int getAiServiceVersion(Context context) {
        int aiServiceVersion = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            aiServiceVersion = info.metaData.getInt("aiservice.asr.version");
        } catch (Exception e) {
            RecorderLog.logError(logTag, "getPackageMeta error=" + e);
        }
        RecorderLog.debugTagged(logTag, "getPackageMeta aiServiceVersion=" + aiServiceVersion);
        return aiServiceVersion;
    }

    public static void setSmartServiceCache(boolean support) {
        smartServiceCache = support;
    }

    /**
     * Only the first call queries ActivityManager; later calls reuse phoneMemoryGb and just log
     * it.
     */
    private static void loadPhoneMemoryGb(Context context) {
        if (phoneMemoryGb == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Division by 10^9 truncates, so 15,900,000,000 bytes becomes 15.
            phoneMemoryGb = memoryInfo.totalMem / 1000000000L;
        }
        RecorderLog.debugTagged(logTag, "getPhoneMemoryGb = " + phoneMemoryGb);
    }

    public static void setSelfOfflineConvertSupported(boolean isSupport) {
        RecorderLog.debugTagged(logTag, "setIsSupportSelfOfflineConvert isSupport = " + isSupport);
        selfOfflineConvertSupported = isSupport;
    }

    /**
     * The reflected Method is cached after the first lookup; any failure leaves the result "".
     */
    public static String getProductName() {
        String info = "";
        try {
            if (productNameGetMethod == null) {
                Class<?> clz = Class.forName("android.os.SystemProperties");
                productNameGetMethod = clz.getMethod("get", String.class);
            }
            info = (String) productNameGetMethod.invoke(null, "ro.vivo.internet.name");
            RecorderLog.debugTagged(logTag, "getProductNameInfo productName = " + info);
        } catch (Throwable e) {
            RecorderLog.logError(logTag, "getProductNameInfo exception = " + e.getMessage());
        }
        return info;
    }

    /**
     * Requires a listener, so it returns false when none is set.
     */
    public static boolean isConvertListenerEnabled() {
        if (convertListener != null) {
            return convertListener.isReady();
        }
        return false;
    }

    /**
     * Needs both self-offline support and the stored offline_convert_switch_state_key preference
     * for the application from PlaybackManager.
     */
    public static boolean isSelfOfflineConvertAvailable() {
        boolean isOfflineConvertAvailable = isSupportSelfOfflineConvert() && SoundRecordSPUtils.getBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_convert_switch_state_key");
        RecorderLog.debugTagged(logTag, " selfOfflineConvertIsAvailability：" + isOfflineConvertAvailable);
        return isOfflineConvertAvailable;
    }

    /**
     * Acts only while isNightMode is true; the hidden BaseCanvas method is reached through
     * reflection, and failures are logged.
     */
    public static void switchCanvasNightMode(Canvas canvas, int nightMode, Context context) {
        try {
            if (isNightMode(context)) {
                Class baseCanvasClass = Class.forName("android.graphics.BaseCanvas");
                Method setNightModeMethod = baseCanvasClass.getDeclaredMethod("setNightMode", int.class);
                setNightModeMethod.setAccessible(true);
                setNightModeMethod.invoke(canvas, nightMode);
            }
        } catch (Exception e) {
            RecorderLog.logError(logTag, "switchCanvasNightmode FAILED!" + e);
        }
    }

    /**
     * Returns 0 when the platform dimen resource is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Uses getMethod, so only a public setNightMode on View is found; a missing method is logged,
     * not thrown.
     */
    public static void forbidViewNightMode(View view, int nightMode) {
        try {
            Class viewClass = Class.forName("android.view.View");
            Method forbidMethod = viewClass.getMethod("setNightMode", int.class);
            if (forbidMethod != null)
                forbidMethod.invoke(view, nightMode);
        } catch (Exception e) {
            RecorderLog.logError(logTag, "Invoke method forbidNightMode exception:" + e);
        }
    }

    /**
     * The Method is cached, but the class is looked up on every call. "unknown" is the default for
     * an unset key, and "" is returned on a reflection failure.
     */
    public static String getSystemProperty(String key) {
        String value = "";

        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            if (getPropertyMethod == null) {
                getPropertyMethod = clazz.getMethod("get", String.class, String.class);
            }
            value = (String) getPropertyMethod.invoke(clazz, key, "unknown");
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(logTag, "Utils", e);
        }
        return value;
    }

    /**
     * Empty when the property is unset; isSupportPadConvert matches this value against its version
     * table.
     */
    public static String getHardwareVersion() {
        String version = SystemPropertyUtils.getPropertyOrDefault("ro.vivo.hardware.version", "");
        return version;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageInfo info = getPackageInfo2(context);
        if (info != null) {
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * True only when the setting equals 1; a null context reads as 0.
     */
    public static boolean hasFreeformTasks(Context context) {
        int flag = 0;
        if (context != null) {
            flag = android.provider.Settings.System.getInt(context.getContentResolver(), "smartmultiwindow_freeform", 0);
        }
        RecorderLog.debugTagged(logTag, "hasVivoFreeformTasks:" + flag);
        return flag == 1;
    }

    /**
     * Calls loadPhoneMemoryGb first so that phoneMemoryGb is set before it is unboxed in the
     * comparison.
     */
    public static boolean isMemoryAtLeast12Gb(Context context) {
        loadPhoneMemoryGb(context);
        RecorderLog.debugTagged(logTag, "is12GMemoryPhone = " + phoneMemoryGb);
        return phoneMemoryGb >= minMemory12Gb;
    }

    public static boolean isMemoryAtLeast16Gb(Context context) {
        loadPhoneMemoryGb(context);
        RecorderLog.debugTagged(logTag, "is16GMemoryPhone = " + phoneMemoryGb);
        return phoneMemoryGb >= minMemory16Gb;
    }

    public static boolean isAgentFuncSupport(Context context) {
        boolean isSupport = GPTKit.INSTANCE.isAgentFuncSupport(context, 5);
        RecorderLog.debugTagged(logTag, "isAgentFuncSupport : " + isSupport);
        return isSupport;
    }

    /**
     * For example, ".../App/AINotetaking/a.m4a" and a path outside the App folder ending in ".m4a"
     * give true, ".../App/a.m4a" gives false, and "a.m4a.bak" gives false because ".m4a" must be
     * the final suffix.
     */
    public static boolean isAudioSupportCrop(String mFilename) {
        try {

            RecorderLog.debugTagged(logTag, "isAudioSupportCrop filePath:" + mFilename);
            // Null and empty names return false before any path checks.
            if (TextUtils.isEmpty(mFilename)) {
                return false;
            }
            // Cropping is allowed outside the App folder, and inside it only under the
            // AINotetaking subfolder. The prefix is built from the string value of
            // DeviceUtils2.getExportSaveDir().
            Boolean isCanCrop = !mFilename.contains(DeviceUtils2.getExportSaveDir() + File.separator + "App" + File.separator) ||
                    mFilename.contains(DeviceUtils2.getExportSaveDir() + File.separator + "App" +
                            File.separator + "AINotetaking" + File.separator);
            if (isCanCrop) {
                // index > 0 rejects a name that is only ".m4a"; an index of -1 (no dot) is
                // excluded by the contains check before substring runs.
                int index = mFilename.lastIndexOf(".");
                if (mFilename.contains(".m4a") && index > 0
                        && ".m4a".equals(mFilename.substring(index))) {
                    return true;
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(logTag, "isAudioSupportCrop Exception:" + e);
        }
        return false;
    }

    /**
     * Only the exact value "1" counts; the default "0" is used when the property is unset.
     */
    public static boolean isDemoMode() {
        String isDemo = ReflectUtils.getSystemPropertyWithDefault("ro.device.demo", "0");
        RecorderLog.debugTagged(logTag, "isDemoMode isDemo:" + isDemo);
        return "1".equals(isDemo);
    }

    private static boolean isOfflineModelSupported() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }
        return offlineModelSupported;
    }

    /**
     * The property is a disable flag, so only "0" counts as enabled, and an unset property
     * defaults to "0" and so to enabled.
     */
    private static boolean isLlmEnable() {
        String llmEnable = SystemPropertyUtils.readSystemProperty("ro.vendor.vivo.software.ai.llm.disable", "0");
        RecorderLog.debugTagged(logTag, "isLLmEnable llmEnable=" + llmEnable);
        return TextUtils.equals("0", llmEnable);
    }

    /**
     * 判断系统小V是否存在
     *
     * @param context
     * @return
     */
    public static boolean isLittleVExist(Context context) {
        // True only when the secure setting equals 1; a null context reads as 0.
        int flag = 0;
        if (context != null) {
            flag = android.provider.Settings.Secure.getInt(context.getContentResolver(),
                    "copilot_visibility_normal_setting", 0);
        }
        RecorderLog.debugTagged(logTag, "isLittleVExist:" + flag);
        return flag == 1;
    }

    public static boolean isMaxDisplaySizeTap(Context context) {
        int displaySizeTap = android.provider.Settings.Secure
                .getInt(context.getContentResolver(), "vivo_settings_density_index",2);
        RecorderLog.debugTagged(logTag, "isMaxDisplaySizeTap .displaySizeTap :" + displaySizeTap);
        // Foldables count as maximum from level 3 and other devices from level 4; the default
        // level when the setting is absent is 2.
        if (DeviceUtils3.isFoldable() && displaySizeTap >= 3) {
            return true;
        } else if (displaySizeTap >= 4) {
            return true;
        } else {
            return false;
        }

    }
}
