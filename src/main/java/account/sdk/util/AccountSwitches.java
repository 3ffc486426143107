/*
 * Static helpers for the account SDK. They read the installed account app's version code and
 * meta-data to decide which features to use, and read the host package, version and process id.
 * They also call hidden platform methods by reflection, convert maps and lists to JSON, and
 * throttle rapid clicks. Many later public methods only forward to an earlier one, so each version
 * threshold or meta-data key is defined in one place. Two static fields hold state shared across
 * calls: the last click time and the cached device type.
 */
package account.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

import app.context.AppContextHolder;
import vivo.util.VLog;

public class AccountSwitches {
    /**
     * Time in milliseconds of the last isNotRapidClick call. It starts at 0, so the first call
     * passes.
     */
    public static long lastClickTime = 0L;
    /**
     * Cached result of getDeviceType; null or empty means it has not been resolved yet.
     */
    public static String deviceType = null;

    /**
     * Recursively turns a String-keyed Map into a JSONObject and an ArrayList into a JSONArray,
     * converting nested values the same way. Other values, including other List types, are
     * returned as they are. Each level is written to a JSONStringer and re-parsed from its text. A
     * failure at this level returns null, while a failure in a nested value is written there as a
     * JSON null.
     */
    @SuppressWarnings("unchecked")
    public static Object toJson(Object map_or_arraylist) {
        Object objTemp = map_or_arraylist;
        try {
            int index = 0;
            JSONStringer jsonStringer = null;
            JSONObject jsonObject = null;
            if (map_or_arraylist instanceof Map) {
                Iterator iterator = ((Map<String, Object>) map_or_arraylist).entrySet().iterator();
                jsonStringer = (JSONStringer) new JSONStringer().object();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    jsonStringer.key((String) entry.getKey()).value(toJson(entry.getValue()));
                }
                jsonObject = new JSONObject(new JSONTokener(jsonStringer.endObject().toString()));
                objTemp = jsonObject;
            } else {
                if (map_or_arraylist instanceof ArrayList) {
                    ArrayList arrayList = (ArrayList) map_or_arraylist;
                    JSONArray jsonArray = null;
                    jsonStringer = (JSONStringer) new JSONStringer().array();
                    while (index < arrayList.size()) {
                        jsonStringer.value(toJson(arrayList.get(index)));
                        ++index;
                    }
                    jsonArray = new JSONArray(new JSONTokener(jsonStringer.endArray().toString()));
                    objTemp = jsonArray;
                }
            }
            return objTemp;
        } catch (Exception e) {
            Logger.exception("Utils", "", e);
            return null;
        }
    }

    public static boolean canBeBreak(Activity activity) {
        boolean ret = false;
        try {
            // Looks up a hidden canBeBreak method on Activity. Where the platform lacks it, the
            // exception is logged and false is returned.
            Method method = Class.forName("android.app.Activity").getDeclaredMethod("canBeBreak");
            method.setAccessible(true);
            ret = (boolean) method.invoke(activity);
        } catch (Exception exception) {
            VLog.d("Utils", "", exception);
        }

        return ret;

    }

    public static void cancelBreak(Activity activity, Intent intent) {
        try {
            // Loads a platform-specific splitter class, gets its per-activity instance through
            // getPerfInstance and calls its cancelBreak with the intent. If the class or method is
            // missing, or the instance comes back null and the invoke throws, the error is only
            // logged.
            Class mCls = Class.forName("android.app.VivoActivitySplitterImpl");
            Method m = mCls.getMethod("cancelBreak", Intent.class);
            Object mPerf = getPerfInstance(mCls, activity);
            m.invoke(mPerf, intent);
        } catch (Exception e) {
            Logger.exception("Utils", "cancelBreak error", e);
        }
    }

    /**
     * Reads from the account app's package, not the caller's. It returns -1 if the package or its
     * meta-data bundle is missing. An absent or non-int key gives 0 from Bundle.getInt, not -1.
     */
    public static int getMetaDataInt(Context context, String key) {
        int value = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.evmerel.account", PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getInt(key);
        } catch (Exception exception) {
            Logger.exception("Utils", "", exception);
        }
        return value;
    }

    /**
     * Gives -1 when the account app is not installed. That value fails every version threshold
     * below, so the related features report unsupported.
     */
    public static int getAccountApkVersionCode() {
        int versionCode = -1;
        try {
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.evmerel.account", 0);
            versionCode = packageInfo.versionCode;
            Logger.debug("Utils", "getAccountAPKVersion APK Version=" + versionCode);
        } catch (Exception e) {
            Logger.exception("Utils", "have no account apk", e);
        }
        return versionCode;
    }

    /**
     * Gives an empty string, not null, when the account app is missing.
     */
    public static String getAccountApkVersionName() {
        String versionName = "";
        try {
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.evmerel.account", 0);
            versionName = packageInfo.versionName;
            Logger.debug("Utils", "getAccountAPKVersion APK VersionName=" + versionName);
        } catch (Exception e) {
            Logger.exception("Utils", "have no account apk", e);
        }
        return versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Unlike the account app lookups, this and getVersionName read the caller's own package. On
     * failure this returns -1 and getVersionName returns null.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Logger.exception("Utils", "", e);
            return -1;
        }
    }


    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            Logger.exception("Utils", "", e);
            return null;
        }
    }

    /**
     * Resolved once and cached. The hidden getDeviceType is called by reflection, and an empty
     * result or any failure falls back to "phone". The fallback is cached too, so a failed lookup
     * is never retried in this process.
     */
    public static String getDeviceType() {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }

        try {
            Method method = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            String result = (String) method.invoke(null);
            if (!TextUtils.isEmpty(result)) {
                deviceType = result;
            } else {
                deviceType = "phone";
            }
        } catch (Exception e) {
            Logger.debug("Utils", "getDeviceType is not rom ");
            deviceType = "phone";
        }
        return deviceType;
    }

    /**
     * Calls the class's static getOrCreateInstance(Activity, boolean) with true, and returns null
     * after logging if anything fails.
     */
    public static Object getPerfInstance(Class mCls, Activity activity) {
        Object mPerf = null;
        try {
            Method getOrCreateInstance = mCls.getMethod("getOrCreateInstance", Activity.class, boolean.class);
            mPerf = getOrCreateInstance.invoke(null, activity, true);
            Logger.debug("Utils", "getOrCreateInstance(), mPerf:" + mPerf);
        } catch (Exception exception) {
            Logger.exception("Utils", "addVivoFlags error", exception);
        }
        return mPerf;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getUid(PackageManager pm, String callerPkg){
        int ret = -1;
        try {
            ApplicationInfo info = pm.getApplicationInfo(callerPkg, 0);
            ret = info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            VLog.d("Utils", "[getPackagesForUid], e = ", e);
        }
        return ret;
    }

    /**
     * 获取包名和进程id
     */
    public static String getPackageAndProcess(Context context) {
        // The result looks like "com.example:1234", package name then pid; a null context gives
        // "".
        String packageAndProcess = "";
        if (context != null) {
            packageAndProcess = getPackageName(context) + ":" + getPid();
            Logger.debug("Utils", "pkgAndProcess is: " + packageAndProcess);
        }

        return packageAndProcess;
    }

    /**
     * Goes only by CountryUtils.country, not by the device locale: any country other than
     * COUNTRY_CN gives "en_US". Calling it also rewrites CountryUtils.isOverseas.
     */
    public static String getLanguage() {
        boolean isOverseas = CountryUtils.updateOverseasFlag();
        if (!isOverseas) {
            return "zh_CN";
        } else {
            return "en_US";
        }
    }

    public static String getPid() {
        int pid = Process.myPid();
        Logger.debug("Utils", "PID is: " + pid);
        return String.valueOf(pid);
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * This and the next two thresholds read the account app's version code afresh from the package
     * manager on every call.
     */
    public static boolean isVersionAtLeast24() {
        int versionCode = AccountSwitches.getAccountApkVersionCode();
        return versionCode >= 24;
    }

    public static boolean isAccountVersion5000Plus() {
        int versionCode = AccountSwitches.getAccountApkVersionCode();
        return versionCode >= 5000;
    }

    public static boolean isAccountVersion5300() {
        int versionCode = AccountSwitches.getAccountApkVersionCode();
        return versionCode >= 5300;
    }

    /**
     * True only when the account app's recovery meta-data string equals "1st". A missing package,
     * bundle or key gives false.
     */
    public static boolean isSupportAidlVerifyPassword(){
        boolean isSupport = false;
        Logger.info("Utils","isAccountSupportAIDLVerifyPassword");
        try {
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.evmerel.account",
                    PackageManager.GET_META_DATA);
            String account_level = appInfo.metaData.getString("com.evmerel.account.recovery");
            Logger.info("Utils","vivo account account_level :" + account_level);
            isSupport = "1st".equals(account_level);
        } catch (Exception e) {
            Logger.exception("Utils", "", e);
        }
        return isSupport;
    }


    /**
     * True only when the account app declares this meta-data as the int 1. A missing entry reads
     * as 0 and a failed lookup as -1, so both give false.
     */
    public static boolean supportsExtras() {
        return getMetaDataInt(AppContextHolder.getContext(),
                "com.evmerel.account.database.support_extras") == 1;
    }

    public static boolean isDebuggable(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * True when at least 500 ms passed since the previous call; for example, calls at 1000 ms and
     * 1400 ms give false for the second. Every call resets lastClickTime whether it passed or not,
     * so taps that keep coming less than 500 ms apart keep returning false.
     */
    public static boolean isNotRapidClick() {
        long currentTime = System.currentTimeMillis();
        int REQUEST_RAPID_TIME = 500;
        boolean isNotRapid = currentTime - lastClickTime >= (long) REQUEST_RAPID_TIME;
        lastClickTime = currentTime;
        return isNotRapid;
    }

    public static boolean isTabletOrFoldable() {
        String deviceType = getDeviceType();
        return "tablet".equals(deviceType) || "foldable".equals(deviceType);
    }

    /**
     * Checks the package's signature against uid 1000, the system uid. An unknown package makes
     * getUid return -1, which cannot match, so the result is false.
     */
    public static boolean isSystemSigned(Context context, String packageName){
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            int uid = getUid(pm, packageName);
            ret = (pm.checkSignatures(uid, 1000) == PackageManager.SIGNATURE_MATCH);
        } catch (Exception e) {
            VLog.d("Utils", "[isSystemSign], e = ", e);
        }
        return ret;
    }

    /**
     * Compares Build.MANUFACTURER with two brand strings, ignoring case.
     */
    public static boolean isVivoDevice(){
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || "bbk".equalsIgnoreCase(Build.MANUFACTURER);
    }


    /** The account types whose name is shown (phone number, e-mail, user name). */
    public static boolean isValidAccountType(String type) {
        return "phonenum".equals(type) || "email".equals(type) || "name".equals(type);
    }

    public static boolean isVivoPhone() {
        return isVivoDevice();
    }

    public static boolean isOemPhone() {
        return isVivoDevice();
    }

    /**
     * The forwarders from here on add no logic of their own; each keeps its target's threshold,
     * key and failure value.
     */
    public static int getAccountVersion() {
        return getAccountApkVersionCode();
    }

    public static int getAccountAppVersionCode() {
        return getAccountApkVersionCode();
    }

    public static String getAccountAppVersionName() {
        return getAccountApkVersionName();
    }

    /** The account app keeps its values under the new keys where it declares the extras table. */
    public static boolean useNewAccountKeys() {
        return supportsExtras();
    }

    public static boolean supportsAccountExtras() {
        return supportsExtras();
    }

    /** The token in the account's user data is used from account app version 24 on. */
    public static boolean isSysTokenUsable() {
        return isVersionAtLeast24();
    }

    /** Login through the account app's launcher page from version 5300 on. */
    public static boolean supportsLauncherLogin() {
        return isAccountVersion5300();
    }

    public static boolean isSupportAidl() {
        return isSupportAidlVerifyPassword();
    }

    /** Tokens are validated through the account app's command service from version 5000 on. */
    public static boolean useValidateCommand() {
        return isAccountVersion5000Plus();
    }

    public static boolean isFastVerifyAllowed() {
        return isNotRapidClick();
    }

    /** Without an activity the account page is started in a task of its own. */
    public static boolean shouldUseNewTask(Activity activity) {
        return activity == null;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        return isSystemSigned(context, packageName);
    }

    /**
     * A HashMap always takes toJson's JSONObject path, so the result is a JSONObject, or null on
     * failure.
     */
    public static Object mapToJson(java.util.HashMap<String, String> map) {
        return toJson(map);
    }

    /**
     * Reads the overseas flag from system properties through RegionInfo, while getLanguage goes by
     * CountryUtils. The two sources can therefore give different answers.
     */
    public static boolean isOverseas() {
        return RegionInfo.getInstance().isOverseas();
    }

    public static String getLocaleCode() {
        return getLanguage();
    }

    /**
     * Returns the host app's version name string; the int version code comes from
     * getApkVerCodeInt.
     */
    public static String getApkVerCode() {
        return getVersionName(AppContextHolder.getContext());
    }

    public static int getApkVerCodeInt() {
        return getVersionCode(AppContextHolder.getContext());
    }
}
