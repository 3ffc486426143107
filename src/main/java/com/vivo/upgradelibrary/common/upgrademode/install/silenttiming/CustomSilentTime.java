/*
 * Lets the caller choose when to install: each call to install hands executor a new task that uses
 * this object's installUtils, instead of waiting for a lifecycle event.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.bridge.SilentInstaller;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 使用自定义触发条件来触发
 */
public final class CustomSilentTime implements SilentInstaller, SilentTimingBase {
    static final String TAG = "CustomSilentTime";
    InnerInstallUtils installUtils;

    @Override
    public final void install(final Context context) {
        executor.execute(new CustomSilentTask(this, context));
    }

    public CustomSilentTime(AppUpdateInfo appUpdateInfo) {
        installUtils = new InnerInstallUtils(appUpdateInfo);
    }
}
