package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.upmode.InstallOptimal;

/**
 * Tells the app's background installer, on the main thread, that the install starts.
 */
final class InstallOptimalTask implements Runnable {
    private final InstallRunnable runnable;
    private final InstallOptimal optimal;

    InstallOptimalTask(InstallRunnable runnable, InstallOptimal optimal) {
        this.runnable = runnable;
        this.optimal = optimal;
    }

    @Override
    public void run() {
        optimal.onInstall();
    }
}
