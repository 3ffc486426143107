package com.vivo.upgradelibrary.common.upgrademode.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads one after another on their own background thread.
 */
final class DownloadScheduler {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "upgrade-download");
        thread.setDaemon(true);
        return thread;
    });

    private DownloadScheduler() {
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
