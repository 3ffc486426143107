/*
 * Reports whether the current user's storage is unlocked. From API level 35 it uses the public
 * UserManager call, and on older releases it calls StorageManager.isUserKeyUnlocked through
 * reflection. Reflective lookups go through getMethod, and the two query methods log any exception
 * and fall back to false or 0 instead of throwing.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class LockUtil {

    private static final String TAG = "LockUtil";
    /**
     * Compared with Build.VERSION.SDK_INT to choose between the public and the reflective unlock
     * check.
     */
    public static final int VANILLA_ICE_CREAM = 35;

    /**
     * Looks first among public methods, including inherited ones, then among methods declared by
     * the class itself at any visibility. Returns null when neither lookup finds a match.
     */
    public static Method getMethod(Class clazz, String methodName, Class[] type) {
        Method method = null;
        try {
            method = clazz.getMethod(methodName, type);
            return method;
        } catch (NoSuchMethodException ex) {
            LogUtil.d("getMethod", ex.toString());
            try {
                method = clazz.getDeclaredMethod(methodName, type);
                return method;
            } catch (NoSuchMethodException e) {
                LogUtil.d("getMethod", e.toString());
                return method;
            }
        }
    }

    /**
     * If the lookup returns null, the invoke throws and is caught, so a failure returns 0 and
     * looks the same as user 0.
     */
    public static int getMyUserId() {
        int userId = 0;
        try {
            Method method = LockUtil.getMethod(UserHandle.class, "myUserId", new Class[]{});
            Object invoke = method.invoke(null, null);
            userId = (int) invoke;
            LogUtil.d(TAG, "userId is " + invoke);
        } catch (Exception e) {
            LogUtil.e(TAG, "getMyUserId isLock e : " + e);
        }
        return userId;
    }


    public static boolean isUserKeyUnlocked(Context context) {
        boolean isUnLock = false;
        try {
            if (Build.VERSION.SDK_INT >= VANILLA_ICE_CREAM) {
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                // A missing UserManager service is treated as unlocked.
                if (userManager == null || userManager.isUserUnlocked()) {
                    isUnLock = true;
                }
            } else {
                StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Class[] args = new Class[1];
                args[0] = int.class;
                Method isUserKeyUnlocked = LockUtil.getMethod(StorageManager.class, "isUserKeyUnlocked", args);
                // The current user id from getMyUserId is passed as the single int argument. A
                // result that is not a Boolean leaves the answer false.
                Object invoke = isUserKeyUnlocked.invoke(mStorageManager, getMyUserId());
                if (invoke != null && invoke instanceof Boolean) {
                    isUnLock = (boolean) invoke;
                }
            }
            LogUtil.d(TAG, "isUserKeyUnlocked isUnLock : " + isUnLock);
        } catch (Exception e) {
            LogUtil.e(TAG, "isUserKeyUnlocked e : " + e);
        }
        return isUnLock;
    }
}
