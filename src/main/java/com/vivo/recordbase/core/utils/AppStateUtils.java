/*
 * Static helpers that answer questions about the running app and its device: slicing file names
 * and URI strings, keyguard state, whether a given activity is on top of the front task or a
 * package is in front, the device identifier, and whether the UI language is Chinese.
 * isActivityForeground calls isKeyguardLocked first, so a locked screen always reads as not in
 * front. The identifier and process checks reach the app through the PlaybackManager and
 * ProcessObserverUtils singletons. The only shared state is lastLanguage, which each
 * isChineseLocale call overwrites.
 */
package com.vivo.recordbase.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.PlaybackManager;

import com.vivo.identifier.IdentifierManager;

import java.util.List;
import java.util.Locale;

public class AppStateUtils {
    /**
     * Holds the language code seen by the most recent isChineseLocale call; nothing else in this
     * class reads it.
     */
    private static String lastLanguage = "";

    /**
     * Returns the text after the last dot with a leading dot, e.g. "rec.m4a" gives ".m4a". With no
     * dot, or a dot as the last character, it falls through to "." plus the whole name, so "rec"
     * gives ".rec".
     */
    public static String toShortNameSuffix(String name) {
        if (name != null && name.length() > 0) {
            int index = name.lastIndexOf('.');
            if (index > -1 && index < name.length() - 1) {
                return "." + name.substring(index + 1);
            }
        }

        return "." + name;
    }

    /**
     * Cuts the name before its last dot, e.g. "a.b.mp3" gives "a.b"; a name without a dot, an
     * empty string or null is returned as is.
     */
    public static String stripLastSegment(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int index = fileName.lastIndexOf('.');
            if (index > -1 && index < fileName.length()) {
                return fileName.substring(0, index);
            }
        }

        return fileName;
    }

    /**
     * @return true:代表锁屏，false:代表解锁
     */
    public static boolean isKeyguardLocked(Context context) {
        //判断屏幕解锁状态
        if (null == context) {
            // A missing context is reported as unlocked.
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return false;
        }
        boolean isLocked = keyguardManager.isKeyguardLocked();
        Logger.debugTagged("SDR/Utils", "getSystemKeyguardState isKeyguardLocked: " + isLocked);
        return isLocked;

    }

    public static String getLastPathSegment(Uri uri) {
        String result = null;
        if (uri != null) {
            String uriString = uri.toString();
            result = uriString.substring(uriString.lastIndexOf("/") + 1);
        }
        return result;
    }

    /**
     * The identifier is read only when SoundRecordSPUtils reports that network access is allowed
     * for the app; otherwise, or when the read comes back empty or null, a fixed constant is
     * returned, so callers never receive an empty string.
     */
    public static String getVaid() {
        String vaid = "";
        if (SoundRecordSPUtils.isNetworkAccessAllowed(PlaybackManager.getInstance().getApplication())) {
            vaid = IdentifierManager.getVAID(PlaybackManager.getInstance().getApplication());
        }
        if (TextUtils.isEmpty(vaid)) {
            vaid = "00000000000000";
        }
        Logger.debugTagged("SDR/Utils", "getVaid :" + vaid);
        return vaid;
    }

    public static boolean isActivityForeground(Context context, String activityName) {
        Logger.debugTagged("SDR/Utils", "isForeground. activityName=" + activityName);
        // The keyguard check comes first so that a locked screen reports false even when the
        // activity is on top.
        if (context == null || isKeyguardLocked(context)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Asks only for the single most recent task and compares its top activity's full class
        // name with activityName, so activityName must be fully qualified and non-null.
        List<ActivityManager.RunningTaskInfo> rtis = activityManager.getRunningTasks(1);
        if (rtis != null && !rtis.isEmpty()) {
            ActivityManager.RunningTaskInfo info = rtis.get(0);
            Logger.debugTagged("SDR/Utils", "isForeground. info=" + info);
            if (info != null) {
                ComponentName componentInfo = info.topActivity;
                if (componentInfo == null) {
                    return false;
                }

                Logger.debugTagged("SDR/Utils", "isForeground. componentInfo.getClassName()=" + componentInfo.getClassName());
                if (activityName.equals(componentInfo.getClassName())) {
                    Logger.debugTagged("SDR/Utils", "isForeground  is activityName=" + activityName + " isForeground true ");
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isProcessForeground(Application context, String processName) {
        // Compares processName with the package that ProcessObserverUtils currently reports as in
        // front; processName must not be null, since equals is called on it.
        String foregroundTaskPackageName = ProcessObserverUtils.getInstance(context).getForegroundPackage();
        Logger.debugTagged("SDR/Utils", "foregroundTaskPackageName:" + foregroundTaskPackageName + " packageName:" + processName);
        if (processName.equals(foregroundTaskPackageName)) {
            Logger.debugTagged("SDR/Utils", "isForeground  is processName=" + context.getPackageName() + " isForeground true ");
            return true;
        }
        return false;
    }

    /**
     * 是否是中国区的语言
     */
    public static boolean isChineseLocale(Context context) {
        // Reads the first locale of the app's configuration and stores its language code in
        // lastLanguage before returning.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        lastLanguage = language;
        return "zh".endsWith(language);
    }


}
