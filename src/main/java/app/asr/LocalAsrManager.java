/*
 * Static entry point that creates the single engine lazily, binds it to the service and hands out
 * sessions, which are null until start has run.
 */
package app.asr;

import androidx.annotation.Nullable;

import asr.local.SpeechServiceListener;

public final class LocalAsrManager {
    private static LocalRecognizeEngine engine;

    public static void start(AsrParams params, SpeechServiceListener serviceListener) {
        // Params matter only on the first call; later calls reuse the existing engine.
        if (engine == null) {
            engine = LocalRecognizeEngine.getInstance(params);
        }
        // The listener is removed and then added again, and reloadMeta refreshes the version
        // before binding.
        if (!engine.isRunning()) {
            engine.unregisterCallback(serviceListener);
            engine.registerCallback(serviceListener);
            engine.reloadMeta();
        }
    }

    @Nullable
    public static AsrSession createSession() {
        if (engine != null) {
            return new AsrSession(engine);
        }
        return null;
    }

    public static boolean isRunning() {
        return engine != null && engine.isRunning();
    }

    public static void release() {
        if (engine != null) {
            engine.release();
        }
    }
}
