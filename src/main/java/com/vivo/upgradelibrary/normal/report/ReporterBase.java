package com.vivo.upgradelibrary.normal.report;

import android.app.Application;

import com.vivo.upgradelibrary.common.log.Logger;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the reporters over one analytics SDK: events go out on one background thread, in order,
 * and only once the app's Application has been given (enabled); the SDK is set up lazily on the
 * first event (initialized).
 */
abstract class ReporterBase {
    private static final String TAG = "ReporterBase";
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "upgrade-report");
        thread.setDaemon(true);
        return thread;
    });
    volatile boolean enabled;
    volatile boolean initialized;

    void initApplication(Application application) {
        enabled = application != null;
    }

    void postTask(Runnable task) {
        if (task == null) {
            return;
        }
        try {
            executor.execute(task);
        } catch (RuntimeException e) {
            Logger.error(TAG, "report task rejected", e);
        }
    }

    abstract void enqueueEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params);

    abstract void enqueueEventAsync(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params);

    abstract void sendDelayedEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params);
}
