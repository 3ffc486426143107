/*
 * Wraps device-protected storage checks for a Context: creating a device-protected Context,
 * testing whether a Context already uses such storage, and testing whether the app is direct boot
 * aware. isSupported returns true unconditionally, so its guards never cut a call short.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextCompat2 {

    private static final String TAG = RuleUtil.genTag("VCodeContextCompat");

    /**
     * Returns null for a null context or when createDeviceProtectedStorageContext throws; the
     * exception is logged rather than passed on.
     */
    public static Context createDeviceProtectedContext(Context context) {
        if (context == null) {
            LogUtil.i(TAG, "createDEContext context is null");
            return null;
        }
        if (!isSupported()) {
            return null;
        }
        try {
            Context deContext = context.createDeviceProtectedStorageContext();
            return deContext;
        } catch (Exception e) {
            LogUtil.i(TAG, "createDEContext error : ", e);
            return null;
        }
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isDeviceProtected(Context context) {
        // context must be non-null here, as it is dereferenced without a check.
        return isSupported() && context.isDeviceProtectedStorage();
    }

    public static boolean isDirectBootAware(Context context) {
        if (!isSupported()) {
            return false;
        }

        // A Context already on device-protected storage is taken as direct boot aware without
        // looking up the package.
        if (context.isDeviceProtectedStorage()) {
            return true;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                LogUtil.d(TAG, "app info "+packageInfo.applicationInfo);
                // The two ApplicationInfo methods are looked up by reflection, and either one
                // returning true makes the result true; for example, partial false and full true
                // gives true.
                Method isPartiallyDirectBootAwareMethod = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
                Method isDirectBootAwareMethod = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
               if ((Boolean)isPartiallyDirectBootAwareMethod.invoke(packageInfo.applicationInfo)
                       || (Boolean)isDirectBootAwareMethod.invoke(packageInfo.applicationInfo)) {
                   return true;
               }
               return false;
            } else {
                LogUtil.i(TAG, "package info is null!");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "get appInfo error!!! " + e.getMessage());
        } catch (NoSuchMethodException |IllegalAccessException | InvocationTargetException e) {
            LogUtil.e(TAG, " Get isDirectBootAware " + e.getMessage());
        }
        return true;
    }

}
