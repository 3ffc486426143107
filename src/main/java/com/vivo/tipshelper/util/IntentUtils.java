/*
 * Static helpers that check whether an intent can reach an exported activity, receiver or service,
 * check a permission, and start activities while turning launch failures into a false result plus
 * a log line. launchIntent is the entry point for starting activities: it either calls
 * startActivityWithOptions directly or goes through startActivityAsUser, which reaches
 * Context.startActivityAsUser by reflection. isLauncherSupport reads boolean flags from the
 * manifest metadata of two installed packages and a system setting, then combines them. No state
 * is kept between calls.
 */
package com.vivo.tipshelper.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;
import java.util.List;

public final class IntentUtils {

    /**
     * Returns true only when the launcher package's metadata flag, the card package's metadata
     * flag and the hiboard_enabled system setting all hold. The setting counts as on when it is
     * absent, because its default is 1. If either package is not installed, getApplicationInfo
     * throws NameNotFoundException, which is caught and gives false. A null content resolver also
     * gives false.
     */
    public static boolean isLauncherSupport(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo1 = packageManager.getApplicationInfo("com.evmerel.launcher2", PackageManager.GET_META_DATA);
            boolean isLaucherSupport = false;
            if (applicationInfo1 != null && applicationInfo1.metaData != null) {
                isLaucherSupport = applicationInfo1.metaData.getBoolean("vivo.launcher.suport.moveto.hiboard");
            }

            ApplicationInfo applicationInfo2 = packageManager.getApplicationInfo("com.vivo.hiboard", PackageManager.GET_META_DATA);
            boolean isHiboardSupport = false;
            if (applicationInfo2 != null && applicationInfo2.metaData != null) {
                isHiboardSupport = applicationInfo2.metaData.getBoolean("vivo.hiboard.support.cardlocate");
            }

            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                boolean isHiboardEnabled = Settings.System.getInt(contentResolver, "hiboard_enabled", 1) == 1;
                SLog.v("IntentUtils", "isLaucherSupport = " + isLaucherSupport + " isHiboardSupport =" + isHiboardSupport);
                return isLaucherSupport && isHiboardSupport && isHiboardEnabled;
            }
        } catch (Exception e) {
            SLog.e("IntentUtils", e.getMessage());
        }
        return false;
    }

    /**
     * Only activities that match with the default category count. A null or empty result list
     * gives false without looking at export status.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isActivityAvaliable = list != null && list.size() > 0;
        if (isActivityAvaliable) {
            // Any non-exported match makes the intent unusable from outside.
            for (ResolveInfo resolveInfo : list) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null && !activityInfo.exported) {
                    isActivityAvaliable = false;
                    break;
                }
            }
        }

        SLog.i("IntentUtils", "isIntentAvaliable(intent):" + isActivityAvaliable);
        return isActivityAvaliable;
    }

    /**
     * Only SecurityException is caught here, so ActivityNotFoundException and other runtime
     * failures propagate to the caller. launchIntent and startActivitySafely catch those.
     */
    private static boolean startActivityWithOptions(Context context, Intent intent, Bundle bundle) {
        try {
            context.startActivity(intent, bundle);
            return true;
        } catch (SecurityException e) {
            SLog.e("IntentUtils", "Tips does not have the permission to launch intent=" + intent, e);
            return false;
        }
    }

    /**
     * When launchUser is false, the start goes through startActivityWithOptions and its result is
     * returned. When launchUser is true, the result is true whenever startActivityAsUser returns,
     * because that helper logs its own exceptions instead of throwing them.
     */
    public static boolean launchIntent(Context context, Intent intent, boolean launchUser) {
        try {
            if (!launchUser) {
                return startActivityWithOptions(context, intent, null);
            }

            startActivityAsUser(context, intent);
            return true;
        } catch (Exception e) {
            SLog.e("IntentUtils", "Unable to launch intent=" + intent, e);
        }

        return false;
    }

    /**
     * A null or empty permission name counts as granted. Otherwise the check runs against this
     * app's own package through the package manager, not against a calling process.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return true;
        }

        boolean isPermission = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        SLog.i("IntentUtils", "permission:" + permission + "   check:" + isPermission);
        return isPermission;
    }

    /**
     * True when at least one receiver resolves for the intent; unlike the activity and service
     * checks, export status is not examined. Exceptions from the query are logged and give false.
     */
    public static boolean isBroadcastAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        try {
            List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);
            if (list != null && list.size() > 0) {
                SLog.i("IntentUtils", "isIntentBroadcastAvaliable:true");
                return true;
            }
        } catch (Exception e) {
            SLog.e("IntentUtils", "e = " + e.getMessage());
        }

        SLog.i("IntentUtils", "isIntentBroadcastAvaliable:false");
        return false;
    }

    /**
     * Same shape as isIntentAvailable but for services: any resolved service whose ServiceInfo is
     * not exported gives false. A null or empty list, or a thrown exception, also gives false. The
     * query flags are passed as a raw int.
     */
    public static boolean isServiceAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        try {
            List<ResolveInfo> list = packageManager.queryIntentServices(intent, 1048576);
            if (list != null && list.size() > 0) {
                for (ResolveInfo resolveInfo : list) {
                    if (resolveInfo.serviceInfo != null && !resolveInfo.serviceInfo.exported) {
                        SLog.i("IntentUtils", "isIntentServiceAvaliable:false");
                        return false;
                    }
                }

                SLog.i("IntentUtils", "isIntentServiceAvaliable:true");
                return true;
            }
        } catch (Exception e) {
            SLog.e("IntentUtils", "e = " + e.getMessage());
        }

        SLog.i("IntentUtils", "isIntentServiceAvaliable:false");
        return false;
    }

    /**
     * The outer catch covers the exceptions startActivityWithOptions lets through, such as
     * ActivityNotFoundException, so callers get false instead of a crash.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean isLaunched = false;
        try {
            isLaunched = startActivityWithOptions(context, intent, null);
        } catch (Exception e) {
            SLog.e("IntentUtils", "Unable to launch intent=" + intent, e);
        }

        return isLaunched;
    }

    // Calls the hidden Context.startActivityAsUser with the user handle for user 0.
    private static void startActivityAsUser(Context context, Intent tag) {
        try {
            Class[] clsArr = new Class[2];
            clsArr[0] = Intent.class;
            clsArr[1] = UserHandle.class;
            // getDeclaredMethod looks the method up on Context itself, and setAccessible allows
            // the call regardless of its access level. Any failure in lookup, access or invocation
            // lands in the catch below and is only logged.
            Method startActivityAsUser = Context.class.getDeclaredMethod("startActivityAsUser", clsArr);
            startActivityAsUser.setAccessible(true);
            Object[] objArr = new Object[2];
            objArr[0] = tag;
            // The handle is made by writing 0 into a fresh Parcel and handing that Parcel to the
            // UserHandle(Parcel) constructor.
            Parcel obtain = Parcel.obtain();
            obtain.writeInt(0);
            objArr[1] = new UserHandle(obtain);
            startActivityAsUser.invoke(context, objArr);
            obtain.recycle();
        } catch (Exception e) {
            SLog.e("IntentUtils", "startActivityAsUser:" + e.getMessage());
        }
    }
}
