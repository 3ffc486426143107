/*
 * Starts silent-install checks when the app has no open activities, either at registration or
 * later when the lifecycle bridge reports that all activities were destroyed. Both paths hand
 * executor a task that reads this object's installUtils, so the checks run off the calling thread.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * ALL PAGE FINISH 记录和实现
 */
public final class AllPageFinishSilentTime implements ActivityLifecycleBridge.ExitListener, SilentTimingBase {
    static final String TAG = "AllPageFinishSilentTime";
    /**
     * Built once from the constructor's update info and read by both task types.
     */
    InnerInstallUtils installUtils;

    @Override
    public final void onAllActivitiesDestroyed(final Context context) {
        Logger.debug(TAG, "onAllPageFinish work start ");
        executor.execute(new AllPageCheckTask(this, context));
    }

    public AllPageFinishSilentTime(AppUpdateInfo appUpdateInfo) {
        installUtils = new InnerInstallUtils(appUpdateInfo);
    }

    public final void register(final Context context) {
        ActivityLifecycleBridge lifecycleBridge = UiModuleBridge.getInstance().getLifecycleBridge();
        if (lifecycleBridge == null) {
            return;
        }
        // The listener is set before the check below, so a later exit is still reported when
        // activities are open now.
        lifecycleBridge.setExitListener(this);
        if (lifecycleBridge.hasNoActivities()) {
            executor.execute(new AllPageFinishTask(this, context));
        } else {
            Logger.debug(TAG, "is not AllPage Finish this time");
        }
    }
}
