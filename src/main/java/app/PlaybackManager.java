/*
 * Holds one process-wide Application reference behind a static instance that initialize must set
 * before anything calls getInstance. Calling getInstance before initialization throws, and so does
 * calling initialize a second time, so startup order matters. After the instance is created,
 * initialization logs a debug line and then runs ensureReady.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import com.vivo.recordbase.core.utils.RecorderLog;

public final class PlaybackManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile PlaybackManager instance;

    private Application application;

    @NonNull
    public static PlaybackManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PlaybackManager must be initialized first");
        }
        return instance;
    }

    public static void initialize(@NonNull Application application) {
        if (instance != null) {
            throw new IllegalStateException("PlaybackManager already initialized");
        } else {
            if (!(application instanceof Application)) {
                RecorderLog.warn("SR/PlaybackManager", "Non-application context used, auto converting to application context");
            }

            // The instance is assigned before logInitialized runs, so getInstance already returns
            // it during that call.
            instance = new PlaybackManager(application);
            instance.logInitialized();
        }
    }

    private PlaybackManager(@NonNull Application application) {
        this.application = application;
    }

    private synchronized void ensureReady() {
    }

    @NonNull
    public Application getApplication() {
        return this.application;
    }

    private void logInitialized() {
        RecorderLog.debugTagged("PlaybackManager", "PlaybackManager initialized");
        this.ensureReady();
    }
}
