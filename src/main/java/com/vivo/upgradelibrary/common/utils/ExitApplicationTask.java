/*
 * Holds the flag and callback given when the exit is requested. When run, it passes both unchanged
 * to CommonUtils.exitApplicationProcess, so the exit happens on whatever thread the task is posted
 * to.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

/**
 * Leaves the app on the main thread (CommonUtils.exitApp posts it there).
 */
final class ExitApplicationTask implements Runnable {
    private final boolean quitByInstall;
    private final OnExitApplicationCallback callback;

    ExitApplicationTask(boolean quitByInstall, OnExitApplicationCallback callback) {
        this.quitByInstall = quitByInstall;
        this.callback = callback;
    }

    @Override
    public void run() {
        CommonUtils.exitApplicationProcess(quitByInstall, callback);
    }
}
