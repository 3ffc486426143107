/*
 * Wraps an LASR service module as an engine. init posts a pooled task that builds a callback
 * dispatcher, looks the service up from ModuleManager under "LASR", registers the engine, sets the
 * initialized flag and starts the service. The upload, task, cancel and action calls are each
 * posted to the shared ThreadPool and forwarded only when a service exists and the flag is set;
 * otherwise they are dropped without any callback. isUploadFile and uploadResume run on the
 * caller's thread and return false or null when the engine is not ready. destroy clears the flag,
 * unregisters the engine and destroys the service on a pool thread.
 */
package com.vivo.speechsdk.lasr.api;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.ThreadPool;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.engine.BaseEngine;
import com.vivo.speechsdk.engine.EngineManager;
import com.vivo.speechsdk.lasr.dispatch.LasrMainThreadListener;
import com.vivo.speechsdk.module.api.lasr.ILASRService;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.lasr.listener.LASRServiceListener;
import com.vivo.speechsdk.core.tracker.EventTracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class LASREngine extends BaseEngine<ILasrListener> implements ILasr {

    private static final String TAG = "LASREngine";
    /**
     * Written by init's pooled task and read by later pooled tasks and by the synchronous queries;
     * it stays null until that task has run.
     */
    private ILASRService service;
    private LASRServiceListener serviceListener;
    /**
     * True from just before service.init until destroy or a failed-init callback. Every forwarding
     * call checks it, and isInit and isDestroy both report it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void uploadAudioFile(String path) {
        // A null extras Bundle is passed through to the service unchanged.
        uploadAudioFile(path, null);
    }

    @Override
    public void uploadAudioFile(final String path, final Bundle extras) {
        // Returns at once; the work runs on a pool thread, so a call made before init's task has
        // set the flag is silently lost.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (service != null && initialized.get()) {
                    service.uploadAudioFile(path, extras);
                }
            }
        });
    }

    @Override
    public void createTaskWithAudioId(final String audioId, final String processPattern) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (service != null && initialized.get()) {
                    service.createTaskWithAudioId(audioId, processPattern);
                }
            }
        });
    }

    @Override
    public void cancelUploadFile() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (service != null && initialized.get()) {
                    service.cancelUploadFile();
                }
            }
        });
    }

    @Override
    public void queryTaskProcess(final String taskId, final String extras) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (service != null && initialized.get()) {
                    service.queryTaskProcess(taskId, extras);
                }
            }
        });
    }

    @Override
    public void queryTaskResult(final String taskId, final String extras) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (service != null && initialized.get()) {
                    service.queryTaskResult(taskId, extras);
                }
            }
        });
    }

    @Override
    public void init(final Bundle config, final ILasrListener listener) {
        // The base init runs on the caller's thread before any of the pooled work below.
        super.init(config, listener);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stays null unless SpeechSdk reports itself initialised, in which case the speech
                // context's Looper is handed to the dispatcher.
                Looper looper = null;
                if (SpeechSdk.isInit()) {
                    looper = ModuleManager.getInstance().getSpeechContext().getLooper();
                }
                serviceListener = new LasrMainThreadListener(listener, looper) {
                    @Override
                    public void onInitFailed(int errCode, String errMsg) {
                        // A failed init leaves the engine uninitialised, so a later init starts
                        // the service again.
                        initialized.set(false);
                        super.onInitFailed(errCode, errMsg);
                    }
                };
                LogUtil.d(TAG, "init async");
                // With no config, failure goes through the dispatcher just built, so the caller
                // still gets an init callback and no service is fetched.
                if (config == null) {
                    serviceListener.onInitFailed(30003, "");
                    return;
                }
                // Tracking and the service lookup see the config before the common parameters are
                // merged; only service.init is called after the merge step.
                EventTracker.getInstance().track(config, "lasr_init");
                service = (ILASRService) ModuleManager.getInstance().getService("LASR", config);
                if (ModuleManager.getInstance() != null
                        && ModuleManager.getInstance().getSpeechContext() != null
                        && ModuleManager.getInstance().getSpeechContext().getCommonParams() != null) {
                    BundleUtils.merge(config, ModuleManager.getInstance().getSpeechContext().getCommonParams());
                }
                // The engine is registered and the service is started only once; a second init
                // while initialized is set does nothing. The flag is set before service.init,
                // whose success callback may already queue the first upload on another pool thread.
                if (service != null && !initialized.get()) {
                    EngineManager.getInstance().register(LASREngine.this);
                    initialized.set(true);
                    service.init(config, serviceListener);
                } else if (service == null) {
                    // When a service exists but the engine is already initialised, neither branch
                    // runs and no callback is sent.
                    serviceListener.onInitFailed(11000, "");
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The base destroy runs synchronously, but the flag is cleared on a pool thread, so
        // isDestroy can still return false just after destroy returns.
        super.destroy();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initialized.set(false);
                EngineManager.getInstance().unregister(LASREngine.this);
                // The service field is not cleared here; a later init fetches the service again
                // before using it.
                if (service != null) {
                    service.destroy();
                }
            }
        });
    }

    @Override
    public void doAction(final int type, final Bundle bundle) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Type and bundle go straight to service.action; an unready engine drops them
                // without notice.
                if (service != null && initialized.get()) {
                    service.action(type, bundle);
                }
            }
        });
    }

    @Override
    public String getVersion() {
        return "5.2.5.66";
    }

    @Override
    public boolean isDestroy() {
        // A new engine whose init task has not yet set the flag also counts as destroyed.
        return !initialized.get();
    }

    @Override
    public boolean isInit() {
        return initialized.get();
    }

    @Override
    public boolean isUploadFile() {
        // Runs on the caller's thread rather than the pool, so it can race with a pooled init or
        // destroy.
        if (service != null && initialized.get()) {
            return service.isUploadFile();
        }
        return false;
    }

    @Override
    public LasrSqlEntity uploadResume() {
        // Null means either that there is no resume information or that the engine is not ready;
        // the caller cannot tell which.
        if (service != null && initialized.get()) {
            return service.uploadResume();
        }
        return null;
    }

}
