/*
 * Reads the meta-data the agent app declares in its manifest and compares it with the fixed
 * versions of this kit, and gathers device and app facts. Every meta-data read goes through
 * getMetaData, which asks the package manager again on each call; nothing is cached. A missing
 * package or key falls back to the caller's default, which makes an absent agent look like
 * protocol version -1 with no supported functions.
 */
package com.vivo.ai.gptagent.taskmanager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

/**
 * Versions and meta-data: the protocol version the AI agent app declares, the one this kit
 * speaks, and plain device and app facts for the request headers.
 */
public final class Utils {
    private static final String TAG = "Utils";
    private static final String AGENT_PACKAGE = "com.vivo.ai.gptagent";
    private static final String AGENT_PROTOCOL_KEY = "com.vivo.ai.gptagent.protocol_version";
    private static final String AGENT_SUPPORT_KEY = "com.vivo.ai.gptagent.support_function";
    /**
     * The protocol version this kit speaks, and the lowest agent version it works with.
     */
    private static final int KIT_PROTOCOL_VERSION = 5;
    private static final int MIN_AGENT_PROTOCOL_VERSION = 3;

    private Utils() {
    }

    /**
     * Returns null when the package is not installed; ApplicationInfo.metaData is also null when
     * the package declares no meta-data.
     */
    private static Bundle getMetaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getIntMetaData(Context context, String packageName, String key, int def) {
        Bundle bundle = getMetaData(context, packageName);
        // Bundle.getInt gives def when the key is absent or holds a value that is not an int.
        return bundle == null ? def : bundle.getInt(key, def);
    }

    public static String getStringMetaData(Context context, String packageName, String key, String def) {
        Bundle bundle = getMetaData(context, packageName);
        // Reading through get accepts a value of any type, so an integer meta-data value 5 comes
        // back as the text "5".
        if (bundle == null || bundle.get(key) == null) {
            return def;
        }
        return String.valueOf(bundle.get(key));
    }

    /**
     * -1 when the agent app is not installed or declares no version.
     */
    public static int getAgentProtocolMetaVersion(Context context) {
        return getIntMetaData(context, AGENT_PACKAGE, AGENT_PROTOCOL_KEY, -1);
    }

    public static int getCurGptKitProtocolVersion(Context context) {
        return KIT_PROTOCOL_VERSION;
    }

    public static int getMinGptAgentProtocolVersion(Context context) {
        return MIN_AGENT_PROTOCOL_VERSION;
    }

    public static boolean isLowMinGptAgentProtocolVersion(Context context) {
        // Also true when the agent is missing: -1 is below 3.
        return getAgentProtocolMetaVersion(context) < getMinGptAgentProtocolVersion(context);
    }

    public static boolean isAgentProtocolVersionOver3(Context context) {
        // The fixed 3 here is separate from MIN_AGENT_PROTOCOL_VERSION; changing one does not
        // change the other.
        return getAgentProtocolMetaVersion(context) >= 3;
    }

    /**
     * A function is supported when the agent declares it in its bit set of functions.
     */
    public static boolean isAgentSupport(Context context, int funcId) {
        // A missing agent or key yields 0, so every function then counts as unsupported.
        int functions = getIntMetaData(context, AGENT_PACKAGE, AGENT_SUPPORT_KEY, 0);
        // Each function is one bit: with functions = 5 (binary 101), funcId 2 tests mask 4 and
        // gives true, funcId 1 tests mask 2 and gives false. funcId is meant to lie in 0 to 31,
        // since Java uses only the low five bits of an int shift count.
        return (functions & (1 << funcId)) != 0;
    }

    public static String getVersionName(Context context) {
        try {
            // This reads the calling app's own package, not the agent's; a lookup failure is
            // logged and yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getVersionName " + e);
            return "";
        }
    }

    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // The running process with this pid is the current one; with no match, or no
                // process list, the package name is returned instead.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getSystemVersion() {
        return Build.DISPLAY;
    }
}
