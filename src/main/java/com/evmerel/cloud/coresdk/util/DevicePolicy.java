/*
 * Decides whether backup is allowed on customized devices by calling DevicePolicyManager methods
 * looked up by name through reflection. checkPolicy first asks checkSystemTypeSpecial whether the
 * device is a special type, which it caches in mCustomType. Only then does it read the restriction
 * policy for VIVO_RESTRICTION_POLICY_OPERATION_BACKUP, and checkStatus turns that policy into
 * mCommonRights. Callers read the result through isCommonRights on the shared singleton.
 */
package com.evmerel.cloud.coresdk.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * 定制机获取方式.
 *
 */
@SuppressWarnings("PMD.MissingBreakInSwitch")
public class DevicePolicy {
    private static final String TAG = "DevicePolicy";
    private static final String sClassName = "android.app.admin.DevicePolicyManager";

    private static volatile DevicePolicy sInstance;
    /**
     * Starts true, so rights stay granted until a policy read returns the forbidden status.
     */
    private boolean mCommonRights = true;
    /**
     * Holds SYSTEM_CUSTOM_MODE_DEFAULT until the first check, then SPECIAL or NORMAL for the life
     * of the instance.
     */
    private int mCustomType = 0;
    public static final int VIVO_RESTRICTION_POLICY_OPERATION_BACKUP = 307;

    /**
     * 限制策略.
     */
    private static final int RESTRICTION_POLICY_DEFAULT = 0;
    private static final int RESTRICTION_POLICY_FORBIDDEN = 1;
    private static final int RESTRICTION_POLICY_FORCE_TURN_ON = 2;
    private static final int RESTRICTION_POLICY_BLACKLIST = 3;
    private static final int RESTRICTION_POLICY_WHITELIST = 4;

    /**
     * 系统定制模式.
     */
    private static final int SYSTEM_CUSTOM_MODE_DEFAULT = 0;
    private static final int SYSTEM_CUSTOM_MODE_SPECIAL = 1;
    private static final int SYSTEM_CUSTOM_MODE_NORMAL = 2;

    /**
     * 客户类型
     */
    private static final int NORMAL_TYPE = 0;

    /**
     * 根据限制策略状态码更新通用权限.
     *
     * @param status Policy状态码
     */
    private void checkStatus(int status) {
        CLog.i(TAG, "checkStatus, state = " + status);
        switch (status) {
            case RESTRICTION_POLICY_DEFAULT:
                setCommonRights(true);
                break;
            case RESTRICTION_POLICY_FORBIDDEN:
                setCommonRights(false);
                break;
            // Force-on, blacklist, whitelist and any other value leave mCommonRights as it was.
            default:
                break;
        }
    }

    private boolean checkSystemTypeSpecial(Context context) {
        boolean isSpecialType;
        // The type is queried only once; a failed query caches NORMAL, so later calls skip the
        // policy read as well.
        if (mCustomType == SYSTEM_CUSTOM_MODE_DEFAULT) {
            isSpecialType = isSpecialType(context);
            mCustomType = isSpecialType ? SYSTEM_CUSTOM_MODE_SPECIAL : SYSTEM_CUSTOM_MODE_NORMAL;
        } else {
            isSpecialType = mCustomType == SYSTEM_CUSTOM_MODE_SPECIAL;
        }
        return isSpecialType;
    }

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static DevicePolicy getInstance() {
        if (sInstance == null) {
            synchronized (DevicePolicy.class) {
                if (sInstance == null) {
                    sInstance = new DevicePolicy();
                }
            }
        }
        return sInstance;
    }

    private boolean isSpecialType(Context context) {
        boolean isSpecial = false;
        // Any reflection failure, including a method the platform lacks, is caught and leaves
        // isSpecial false.
        try {
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Class tmp = Class.forName(sClassName);
            Method method = tmp.getMethod("getCustomType");
            final int type = (int) method.invoke(manager);
            // Any custom type above NORMAL_TYPE (0) counts as special.
            isSpecial = type > NORMAL_TYPE;
        } catch (Exception e) {
            CLog.e(TAG, "isSpecialType e : " + e);
        }
        CLog.i(TAG, "isSpecialType isSpecial : " + isSpecial);
        return isSpecial;
    }

    public void checkPolicy(Context context) {
        if (!checkSystemTypeSpecial(context)) {
            CLog.i(TAG, "is normal type return ");
            return;
        }
        // -1 marks a failed read, because every caught exception leaves the value unchanged.
        int status = -1;
        try {
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Class classz = Class.forName(sClassName);
            Method method = classz.getMethod("getRestrictionPolicy", ComponentName.class, int.class);
            // The component argument is passed as null.
            status = (int) method.invoke(manager, null, VIVO_RESTRICTION_POLICY_OPERATION_BACKUP);
        } catch (ClassNotFoundException e) {
            CLog.e(TAG, "ClassNotFoundException", e.fillInStackTrace());
        } catch (NoSuchMethodException e) {
            CLog.e(TAG, "NoSuchMethodException", e.fillInStackTrace());
        } catch (Exception e) {
            CLog.e(TAG, "Exception", e.fillInStackTrace());
        }

        // On failure, mCommonRights keeps its previous value instead of being reset.
        if (status == -1) {
            CLog.i(TAG, "warning checkPolicy is fail");
        } else {
            checkStatus(status);
        }
    }

    public boolean isCommonRights() {
        return mCommonRights;
    }

    public void setCommonRights(boolean commonRights) {
        mCommonRights = commonRights;
    }
}
