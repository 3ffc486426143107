package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

/**
 * Fires once the app has stayed in the background for the delay: the install check runs on the
 * pool.
 */
final class BackgroundSilentTask implements Runnable {
    final BackgroundSilentTime owner;
    final Context context;

    BackgroundSilentTask(BackgroundSilentTime owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        SilentTimingBase.executor.execute(new BackgroundInstallTask(this));
    }
}
