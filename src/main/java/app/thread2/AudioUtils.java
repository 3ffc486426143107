/*
 * Static helpers that read Android system properties and package data to build device and version
 * strings, and that drive AudioManager, audio policies and audio attribute builders through public
 * calls or reflection. Every property read goes through getSystemProperty, which yields an empty
 * string on failure, so the fallback chains simply move on to the next key. The three platform
 * flags are set once when the class loads and are read later by setSmartTranslateMode. Audio
 * parameter writes run inline off the main thread, go to ThreadUtils.postWork from the main
 * thread, or run on the TaskExecutor pool.
 */
package app.thread2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.audiopolicy.AudioMixingRule;
import android.media.audiopolicy.AudioPolicy;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import reflect.ReflectionUtils;

public class AudioUtils {
    /**
     * Platform flags filled by the static block below; at most one can be true because all three
     * compare the same property value.
     */
    public static boolean isMtk = false;
    public static boolean isQcom = false;
    public static boolean isSamsung = false;
    /**
     * Files-dir path cached by getRecordPcmPath; an empty value means it has not been computed
     * yet.
     */
    private static String cachedFilesPath = "";

    private static Method versionMethod;

    static {
        // Comparisons ignore case; if the property is unset or unreadable it comes back empty, so
        // all three flags stay false.
        isMtk = getSystemProperty("ro.vivo.product.solution").equalsIgnoreCase("MTK");
        isQcom = getSystemProperty("ro.vivo.product.solution").equalsIgnoreCase("QCOM");
        isSamsung = getSystemProperty("ro.vivo.product.solution").equalsIgnoreCase("SAMSUNG");
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Joins language and country with a dash, e.g. en and US give en-US; with no country set the
     * result ends in a bare dash, such as en-.
     */
    public static String getLocale() {
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    /**
     * 获取手机型号
     */
    public static String getMarketName() {
        // Tries five properties in a fixed order and returns the first non-empty one; the empty
        // string comes back only if all are empty or unreadable.
        String model = getSystemProperty("ro.vivo.market.name");
        if (model != null && !"".equals(model)) {
            return model;
        }
        model = getSystemProperty("ro.vivo.coop.model");
        if (model != null && !"".equals(model)) {
            return model;
        }
        model = getSystemProperty("ro.vivo.product.release.name");
        if (model != null && !"".equals(model)) {
            return model;
        }
        model = getSystemProperty("ro.vivo.product.release.model");
        if (model != null && !"".equals(model)) {
            return model;
        }
        model = getSystemProperty("ro.product.model");
        if (model != null && !"".equals(model)) {
            return model;
        }
        return "";
    }

    /**
     * Returns null instead of throwing when the lookup fails; getAppVersionName turns that null
     * into an empty string.
     */
    private static PackageInfo getPackageInfo3(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 16384);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("ConvertCommonUtils", "getPackageInfo", e);
        }
        return pi;
    }

    public static String getDeviceModel() {
        // Same fallback pattern as getMarketName over four different keys, ending in an empty
        // string when none is set.
        String result = getSystemProperty("ro.product.model.bbk");
        if (result != null && !"".equals(result)) {
            return result;
        }
        result = getSystemProperty("ro.product.device");
        if (result != null && !"".equals(result)) {
            return result;
        }
        result = getSystemProperty("ro.product.name");
        if (result != null && !"".equals(result)) {
            return result;
        }
        result = getSystemProperty("ro.vivo.product.model");
        if (result != null && !"".equals(result)) {
            return result;
        }
        return "";
    }

    public static String getRecordPcmPath(Application application) {
        // Computed once from the first Application passed in; later calls return the cached path
        // whatever application they pass.
        if (TextUtils.isEmpty(cachedFilesPath)) {
            File defaultFilesPath = application.getFilesDir();
            cachedFilesPath = defaultFilesPath.getAbsolutePath();
            RecorderLog.debugTagged("ConvertCommonUtils", "getRecordPcmPath VIVO_RECORD_PATH = " + cachedFilesPath);
        }

        return cachedFilesPath;
    }

    /**
     * Reads the property through reflection with an empty default. Returns "" if the property is
     * unset or reflection fails. The method is cached on first success; the cache is unsynchronized, but a
     * race only repeats the lookup.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            if (null == versionMethod) {
                versionMethod = cls.getMethod("get", new Class[]{String.class, String.class});
            }
            // get is static, so the receiver argument is ignored; the second argument is the empty
            // default returned for an unset key.
            Object object = versionMethod.invoke(cls, new Object[]{key, ""});
            value = (String) object;
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("ConvertCommonUtils", "Utils", e);
        }
        return value;
    }

    public static String getSystemVersion() {
        String version = "";
        // First non-empty of four build version properties, checked in order; empty when none is
        // set.
        version = getSystemProperty("ro.build.version.bbk");
        if (version != null && !"".equals(version)) {
            return version;
        }
        version = getSystemProperty("ro.vivo.product.version");
        if (version != null && !"".equals(version)) {
            return version;
        }
        version = getSystemProperty("ro.build.netaccess.version");
        if (version != null && !"".equals(version)) {
            return version;
        }
        version = getSystemProperty("ro.build.software.version");
        if (version != null && !"".equals(version)) {
            return version;
        }
        return "";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo pi = getPackageInfo3(context);
        return pi != null ? pi.versionName : "";
    }


    /**
     * Only reached through setAudioParamsSafely; the log line follows setParameters, so it appears
     * only if that call returned.
     */
    private static void setAudioParams(AudioManager audioManager, String param) {
        audioManager.setParameters(param);
        RecorderLog.info("ConvertCommonUtils", "Set audio params end: " + param);
    }

    public static int registerAudioPolicy(AudioManager audioManager, AudioPolicy audioPolicy) {
        try {
            // The hidden registerAudioPolicy is found by reflection with AudioPolicy as its single
            // parameter; its int result is passed back, or -1 when lookup or call fails. Only the
            // three reflective exceptions are caught, so any other still propagates.
            Class[] paramTypes = new Class[1];
            paramTypes[0] = AudioPolicy.class;
            //getDeclaredMethod用来获得私有方法
            Method method_registerAudioPolicy = AudioManager.class.getDeclaredMethod("registerAudioPolicy", paramTypes);
            return (int) method_registerAudioPolicy.invoke(audioManager, audioPolicy);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            RecorderLog.logErrorWithThrowable("ConvertCommonUtils", "registerAudioPolicyStatic error ", e);
            return -1;
        }
    }

    public static void setAudioParamsSafely(AudioManager audioManager, String params) {
        final Runnable runnable = () -> AudioUtils.setAudioParams(audioManager, params);
        // Comparing loopers tells whether the caller is on the main thread; main-thread calls are
        // handed to ThreadUtils.postWork, others run setParameters inline and return after it.
        boolean isUiThread = Looper.getMainLooper() == Looper.myLooper();
        RecorderLog.info("ConvertCommonUtils", "Set audio params start， isUiThread： " + isUiThread);
        if (isUiThread) {
            ThreadUtils.postWork(runnable);
        } else {
            runnable.run();
        }
    }

    public static void setSmartTranslateMode(Context context, boolean smartTranslate, boolean pickupEnabled) {
        // A null context or a missing AudioManager makes the call a silent no-op.
        if (context == null) {
            return;
        }
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // Translate on maps to mode 4 and off to 0; the pickup value later follows this mode, so
        // it is true only when translate is on.
        final int finalMode = smartTranslate ? 4 : 0;
        RecorderLog.info("ConvertCommonUtils", "setParametersForSmartTranslate : smartTranslate = " + smartTranslate + " , finalMode = " + finalMode);
        // 放入子线程做
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String vivoSmartTranslate = "vivo_SmartTranslate_Enable_Mode=" + finalMode;
                    audioManager.setParameters(vivoSmartTranslate);
                    // The pickup parameter is sent only when isMtk is set and pickupEnabled is
                    // true; translate on sends the true form, translate off the false form.
                    if (AudioUtils.isMtk) {
                        if (pickupEnabled) {
                            if (finalMode > 0) {
                                audioManager.setParameters("jovi_pickup=true");
                            } else {
                                audioManager.setParameters("jovi_pickup=false");
                            }
                        }
                    }
                } catch (Exception e) {
                    RecorderLog.logError("ConvertCommonUtils", "setParametersForSmartAnswer error: " + e.toString());
                }
            }
        });
    }

    public static void setMixRule(AudioMixingRule.Builder builder, int mix) {
        try {
            final Class[] paramTypes = {int.class};
            // API 33 (TIRAMISU) and newer call setTargetMixRole, older releases setTargetMixType,
            // each with the single int mix; any failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReflectionUtils.invokeMethod(builder, "setTargetMixRole", paramTypes, mix);
            } else {
                ReflectionUtils.invokeMethod(builder, "setTargetMixType", paramTypes, mix);
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("ConvertCommonUtils", "setTargetMixRole: ", e);
        }
    }

    public static void unregisterAudioPolicy(AudioManager audioManager, AudioPolicy audioPolicy) {
        try {
            Class[] paramTypes = new Class[1];
            paramTypes[0] = AudioPolicy.class;
            //getDeclaredMethod用来获得私有方法
            Method method_unregisterAudioPolicyAsync = AudioManager.class.getDeclaredMethod("unregisterAudioPolicyAsync", paramTypes);
            method_unregisterAudioPolicyAsync.invoke(audioManager, audioPolicy);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            RecorderLog.logErrorWithThrowable("ConvertCommonUtils", "unregisterAudioPolicyAsyncStatic error ", e);
        }
    }

    public static void unsetIncallMusicFlag(AudioAttributes.Builder aaBuilder) {
        if (aaBuilder == null) {
            return;
        }
        try {
            // Overwrites the builder's private mFlags field with the fixed value 65536 instead of
            // changing single bits, so any flags set on the builder before this call are replaced;
            // a missing field is caught and only logged.
            Field mFlags = aaBuilder.getClass().getDeclaredField("mFlags");
            if (mFlags != null) {
                mFlags.setAccessible(true);
                mFlags.setInt(aaBuilder, 65536);
                mFlags.setAccessible(false);
            }
        } catch (Exception e) {
            RecorderLog.info("ConvertCommonUtils", "unsetIncallMusicFlag catch excepiton = " + e.getMessage());
        }
    }
}
