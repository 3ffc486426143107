/*
 * Provides one lazily built, process-wide object that owns the offline download state and engine.
 * Its constructor makes an OfflineConfig, starts a dedicated HandlerThread, and hands the config
 * and that thread's looper to GalsaZaManager. The download and notification methods pass straight
 * through to OfflineNotificationHelper.
 */
package offline;

import android.os.HandlerThread;

import com.vivo.aiaudiokit.voicetotext.offline.ais.GalsaZaManager;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.download.OfflineNotificationHelper;

public class OfflineHelper {

    private static final String TAG = "OfflineHelper";
    private OfflineConfig config;
    private GalsaZaManager offlineEngine;
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed object
     * published by another thread.
     */
    private volatile static OfflineHelper instance;

    protected OfflineHelper() {
        if (this.config == null) {
            this.config = new OfflineConfig();
        }
        HandlerThread handlerThread = new HandlerThread("sound_recorder_offline_th");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        if (this.offlineEngine == null) {
            this.offlineEngine = new GalsaZaManager(this.config, handlerThread.getLooper());
        }
    }

    /**
     * Double-checked locking: only the first callers take the class lock, and the second check
     * stops two of them from each building an instance.
     */
    public static OfflineHelper getInstance() {
        if (instance == null) {
            synchronized (OfflineHelper.class) {
                if (instance == null) {
                    instance = new OfflineHelper();
                }
            }
        }
        return instance;
    }

    public void startDownload() {
        OfflineNotificationHelper.getInstance().clearHintNotification();
    }

    public void stopDownload() {
        OfflineNotificationHelper.getInstance().clearNotification();
    }

    public void sendOfflineDownloadNotification(int notifyState, int progress, int errorCode) {
        // Logs state and progress but not errorCode, which is still forwarded below.
        RecorderLog.debugTagged(TAG, "<sendOfflineDownloadNotification> notifyState=" + notifyState);
        RecorderLog.debugTagged(TAG, "<sendOfflineDownloadNotification> progress=" + progress);
        OfflineNotificationHelper.getInstance().notifyNotification(notifyState, progress, errorCode);
    }
}
