/*
 * Reads version data and signature status for packages through PackageManager. Each method returns
 * a neutral value instead of throwing when the context is null or the package is unknown.
 */
package daltetra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static int getVersionCode(Context context) {
        // The context must be non-null here, because getPackageName is called before
        // getVersionCodeOf reaches its null check.
        return getVersionCodeOf(context, context.getPackageName());
    }

    public static int getVersionCodeOf(Context context, String pkgName) {
        int versionCode = 0;
        if (context == null) {
            return versionCode;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DalteTraLog.error("check component not exists " + pkgName);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    public static String getVersionNameOf(Context context, String pkgName) {
        String versionName = null;
        if (context == null) {
            return versionName;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, the same result as a null context.
            DalteTraLog.error("check component not exists " + pkgName);
        }
        return versionName;
    }

    /**
     * True only when this app is signed with the same key as the platform package "android".
     * DalteTraLog.initLevel relies on this to allow debug-level logging.
     */
    public static boolean isSystemSignature(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String systemPackage = "android";
        return PackageManager.SIGNATURE_MATCH ==
                pm.checkSignatures(systemPackage, context.getPackageName());
    }
}
