/*
 * Wraps Android's direct-boot storage APIs: it reports whether the calling app can run before the
 * user unlocks the device, and builds contexts bound to credential-protected or device-protected
 * storage. Hidden platform methods are reached by reflection. Each caught failure is logged and
 * turned into false or null rather than thrown. Every public method first asks isSupported, which
 * gates the platform calls.
 */
package compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import daltetra.util.DalteTraLog;

public class ContextCompat2 {

    /**
     * Returns true unconditionally, so every guarded path below goes on to the platform calls.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isDirectBootAware(Context context) {
        if (!isSupported()) {
            return false;
        }
        // A context already on device-protected storage returns true at once, without asking the
        // package manager.
        if (context.isDeviceProtectedStorage()) {
            return true;
        }

        try {
            // Looks up the caller's own package, passing the flag value through as given.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                DalteTraLog.infoTagged("ContextCompat", "package info is null!");
                return false;
            } else {
                DalteTraLog.debugTagged("ContextCompat", "app info " + packageInfo.applicationInfo);
            }

            // Both hidden ApplicationInfo methods are looked up before either is invoked, so if
            // either is missing the whole check falls to the catch and returns false.
            Method partiallyAware = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
            Method directAware = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
            boolean isPartiallyDirectBootAware = (boolean) partiallyAware.invoke(packageInfo.applicationInfo);
            // Partial awareness counts as aware; the second reflective call runs only when the
            // first yields false.
            return isPartiallyDirectBootAware || (boolean) directAware.invoke(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            DalteTraLog.errorTagged("ContextCompat", "get appInfo error!!! " + e.getMessage());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            DalteTraLog.errorTagged("ContextCompat", " Get isDirectBootAware " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null for a null argument or a reflection failure, so callers must handle null.
     */
    public static Context createCredentialProtectedContext(Context context) {
        if (context == null) {
            DalteTraLog.infoTagged("ContextCompat", "createCEContext Context is null");
            return null;
        }
        if (!isSupported()) {
            return context;
        }
        // 解锁后才可以解密，产生的文件也会受保护
        try {
            Method method = Context.class.getDeclaredMethod("createCredentialProtectedStorageContext");
            Context ceContext = (Context) method.invoke(context);
            return ceContext;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            DalteTraLog.errorWithThrowable("ContextCompat", "createCEContext error : ", e);
        }
        return null;
    }

    /**
     * Unlike the credential-protected variant, this returns null rather than the input when
     * isSupported is false.
     */
    public static Context createDeviceProtectedContext(Context context) {
        if (context == null) {
            DalteTraLog.infoTagged("ContextCompat", "createDEContext context is null");
            return null;
        }
        if (!isSupported()) {
            return null;
        }

        try {
            // Any exception, runtime ones included, is caught and logged, and null is returned.
            Context deContext = context.createDeviceProtectedStorageContext();
            return deContext;
        } catch (Exception e) {
            DalteTraLog.errorWithThrowable("ContextCompat", "createDEContext error : ", e);
        }

        return null;
    }

    /**
     * There is no null check here: a null context throws NullPointerException.
     */
    public static boolean isDeviceProtected(Context context) {
        boolean deviceProtected = false;
        if (isSupported()) {
            deviceProtected = context.isDeviceProtectedStorage();
        }
        return deviceProtected;
    }
}
