package dcs.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.FtBuild;

import com.vivo.dcs.sdk.model.OperSession;

import java.util.List;

import app.util3.IntentServiceChecker;
import dcs.client.ConfigManager;

/**
 * The data-center client's shared helpers: the calling package, the ROM level, route and operation
 * names, the listener key and the system data service's bind intent.
 */
public final class DcsUtils {
    private static final String SYSTEM_DATA_ACTION = "com.vivo.systemdata.SystemDataService";
    private static final String DONATION_AUTHORITY = "com.vivo.awarecontext.awareeventprovider";
    private static final String AI_SEARCH_ACTION = "com.vivo.globalsearch.OpenSearchServiceV2";

    private static volatile String packageName;
    private static volatile Context appContext;

    private DcsUtils() {
    }

    /**
     * Remembers the application and its package; a package set earlier through setPackageName is
     * kept.
     */
    public static void initPackageName(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (packageName == null) {
            packageName = context.getPackageName();
        }
    }

    public static void setPackageName(String pkgName) {
        packageName = pkgName;
    }

    public static String getPackageName() {
        return packageName;
    }

    /** The ROM version of the device (0 on a ROM that doesn't report one). */
    public static float getRomVersion() {
        return FtBuild.getRomVersion();
    }

    /** The system's AI search is the global search app's second open-search service. */
    public static boolean supportSysAISearch(Context context) {
        return IntentServiceChecker.isServiceAvailable(context, AI_SEARCH_ACTION);
    }

    /** The new data donation goes to the aware-context provider; supported where it is installed. */
    public static boolean supportNewDonate(Context context) {
        try {
            return context.getPackageManager().resolveContentProvider(DONATION_AUTHORITY, 0) != null;
        } catch (Exception e) {
            DcsLog.error("DcsUtils", "supportNewDonate " + e);
            return false;
        }
    }

    /** A route is served when it lies in the configured range (startRoute..endRoute). */
    public static boolean isVersionSupported(int routeCode) {
        OperSession config = ConfigManager.getInstance().getConfig();
        return routeCode >= config.getMinCode() && routeCode <= config.getMaxCode();
    }

    /** The route's major version: its thousands, e.g. 1000 for routes 1000001..1000999. */
    public static int getMajorVersion(int routeCode) {
        return routeCode / 1000;
    }

    /** The configured operation type of an oper code: 1 add, 2 query, 3 delete, 4 update. */
    public static String getOperationName(int oper) {
        switch (oper) {
            case 1:
                return "add";
            case 2:
                return "query";
            case 3:
                return "delete";
            case 4:
                return "update";
            default:
                return "";
        }
    }

    /** The installed version code of a package, -1 when it isn't installed. */
    public static long getVersionCode(Context context, String pkgName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            DcsLog.error("DcsUtils", "getVersionCode " + pkgName + " " + e);
            return -1;
        }
    }

    /** The explicit intent that binds the system data service found for its action. */
    public static Intent getSystemDataIntent() {
        Intent intent = new Intent(SYSTEM_DATA_ACTION);
        Context context = appContext;
        if (context != null) {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty() && services.get(0).serviceInfo != null) {
                ServiceInfo service = services.get(0).serviceInfo;
                intent.setClassName(service.packageName, service.name);
            }
        }
        return intent;
    }

    /** The listener key of a data code, with its vertical category when there is one. */
    public static String buildVersionTag(int code, String verticalCategory) {
        return verticalCategory == null ? String.valueOf(code) : code + "_" + verticalCategory;
    }
}
