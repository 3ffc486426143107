/*
 * Schedules a silent-install check for a fixed delay after the app goes to the background. The
 * check is cancelled when the app returns to the foreground or the listener is released. All
 * scheduling goes through one main-thread Handler, and every callback first clears it, so at most
 * one delayed task is pending at a time.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 应用进入后台后延时执行静默安装检查
 */
public final class BackgroundSilentTime implements
        ActivityLifecycleBridge.ForegroundListener, SilentTimingBase {
    static final String TAG = "BackgroundSilentTime";
    /**
     * Milliseconds between entering the background and running the check.
     */
    private long delayMillis;
    InnerInstallUtils installUtils;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onBackground(final Context context) {
        Logger.debug(TAG, "onBackground " + delayMillis + " after . work");
        // Clearing first means repeated background events restart the countdown instead of
        // stacking tasks.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new BackgroundSilentTask(this, context), delayMillis);
    }

    public BackgroundSilentTime(AppUpdateInfo appUpdateInfo, long delay) {
        installUtils = new InnerInstallUtils(appUpdateInfo);
        delayMillis = delay;
    }

    public final void register(Context context) {
        ActivityLifecycleBridge lifecycleBridge = UiModuleBridge.getInstance().getLifecycleBridge();
        if (lifecycleBridge == null) {
            return;
        }
        lifecycleBridge.setForegroundListener(this);
        // Registering while already in the background starts the countdown at once.
        if (lifecycleBridge.isInBackground()) {
            onBackground(context);
        }
    }

    @Override
    public final void onForeground() {
        Logger.debug(TAG, "onForeground cancel work");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onReleased() {
        Logger.debug(TAG, "stopTask : cancel work");
        handler.removeCallbacksAndMessages(null);
    }
}
