/*
 * Drives silent install from a broadcast receiver that is enabled or disabled as a component and
 * triggered by an explicit broadcast. The static helpers manage the receiver's enabled state and
 * send it the action, while an instance holds installUtils and decides in checkAndInstall whether
 * to install. Installing needs a valid file, a locked screen, power and age limits, this app not
 * on top, and unchanged update info, and it uses mode 4. Unlike the other triggers, this path
 * neither counts attempts in checkCount nor resets silent-upgrade state.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NetChangeAndChargingSilentTime implements SilentTimingBase {
    private static final String TAG = "NetChangeAndChargingSilentTime";
    private InnerInstallUtils installUtils;

    public static void sendSilentInstallBroadcast(final Context context) {
        if (context == null) {
            return;
        }
        final Intent i = new Intent("upgrade_self_silent_install");
        // The explicit component means only this app's receiver gets the action.
        i.setComponent(new ComponentName(context,
                NetChangeAndChargingReceiver.class));
        context.sendBroadcast(i);
    }

    public static boolean isReceiverEnabled(final Context context, final Class<?> receiverClass) {
        if (context == null) {
            return false;
        }
        ComponentName componentName = new ComponentName(context, receiverClass);
        PackageManager packageManager = context.getPackageManager();
        // Only the explicit enabled state counts: the default state, the disabled states and any
        // exception all give false.
        int state = 0;
        try {
            if (packageManager.COMPONENT_ENABLED_STATE_ENABLED == packageManager
                    .getComponentEnabledSetting
                            (componentName)) {
                state = 1;
            }
            return state == 1;
        } catch (Exception e) {
        }
        return false;
    }

    public static void enableReceiver(Context context) {
        if (context == null) {
            return;
        }
        ComponentName componentName = new ComponentName(context,
                NetChangeAndChargingReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        try {
            int state = packageManager.getComponentEnabledSetting(componentName);
            // The setting is written only when it differs, and DONT_KILL_APP keeps the running
            // process alive during the change. Failures are ignored.
            if (packageManager.COMPONENT_ENABLED_STATE_ENABLED != state) {
                packageManager.setComponentEnabledSetting(componentName,
                        packageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                Logger.info(TAG, "enable NetChangeAndChargingSilentTime NetChangeAndChargingReceiver");
            }
        } catch (Exception e) {
        }
    }

    public static void disableReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            ComponentName componentName = new ComponentName(context,
                    NetChangeAndChargingReceiver.class);
            PackageManager packageManager = context.getPackageManager();
            int state = packageManager.getComponentEnabledSetting(componentName);
            // Works like enableReceiver: there is no write when the receiver is already disabled,
            // and errors are swallowed.
            if (packageManager.COMPONENT_ENABLED_STATE_DISABLED != state) {
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                Logger.info(TAG, "disable NetChangeAndChargingSilentTime NetChangeAndChargingReceiver");
            }
        } catch (Exception e) {
        }
    }

    public NetChangeAndChargingSilentTime(AppUpdateInfo appUpdateInfo) {
        installUtils = new InnerInstallUtils(appUpdateInfo);
    }

    /**
     * 锁屏、运行条件满足且本应用不在栈顶时才可安装
     */
    public final boolean isSafeToInstall(final Context context) {
        // This stays false when the keyguard service is unavailable, so installing then never
        // counts as safe, even on a locked device.
        boolean canInstallWhenDeviceIsLock = false;
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            boolean lock = keyguardManager.isKeyguardLocked();
            Logger.debug(TAG, "checkScreenOff sdk > 15 is " + lock);
            canInstallWhenDeviceIsLock = lock;
        }
        if (!canInstallWhenDeviceIsLock) {
            return false;
        }
        boolean conditionOK = installUtils.checkPowerCondition(context);
        if (!conditionOK) {
            return false;
        }
        boolean noOverTime = installUtils.checkNotOverTime();
        if (!noOverTime) {
            return false;
        }
        // check top
        boolean isTopWrong = true;
        // isTopWrong starts true, so if reading the top task throws, the method refuses to
        // install.
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        try {
            // Only the first running task is read, and if its top activity belongs to this app,
            // the result is false.
            ComponentName topActivity = am.getRunningTasks(1).get(
                    0).topActivity;
            String packageName = topActivity.getPackageName();
            boolean isTop = context.getPackageName().equals(packageName);
            Logger.debug(TAG, "NetChangeAndChargingSilentTime isTop is " + isTop);
            isTopWrong = isTop;
        } catch (Exception e) {
        }
        return !isTopWrong;
    }

    /**
     * Returns true once the attempt is settled (bad file removed, changed info removed, or install
     * started). Returns false when context is null or a runtime condition fails, leaving files in
     * place.
     */
    final boolean checkAndInstall(final Context context) {
        if (context == null) {
            return false;
        }
        // File validity is checked before the screen and power conditions, so a bad file is
        // deleted even while the device is unlocked.
        final boolean fileValid = installUtils.isFileValid();
        if (!fileValid) {
            CommonUtils.cleanCachedFiles(false);
            Logger.debug(TAG, "check file error , unregister ");
            return true;
        }
        final boolean isSafe = isSafeToInstall(context);
        if (!isSafe) {
            Logger.debug(TAG, "runtime condition error , do nothing");
            return false;
        }
        final boolean updateOk = installUtils
                .checkUpdateInfo(context);
        if (!updateOk) {
            CommonUtils.cleanCachedFiles(false);
            Logger.debug(TAG, "check update info error , "
                    + "unregister and delete file");
            return true;
        }
        Logger.debug(TAG, "check update info success , unregister ");
        installUtils.startInstall(context, 4);
        return true;
    }
}
