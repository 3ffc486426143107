package idle;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The idle countdown of the app-call recording's floating window: each touch, click or layout
 * change calls reset(), which starts the countdown again; when nothing happens for IDLE_TIMEOUT_MS
 * the listeners are told (the window then tucks itself against the screen edge). pause() stops the
 * countdown until the next reset(). Listeners are told on the main thread.
 */
public final class IdleTimerManager {

    /** Told when the window has been left alone for the whole countdown. */
    public interface IdleTimerListener {
        void onIdle();
    }

    static final long IDLE_TIMEOUT_MS = 3000L;

    private static final IdleTimerManager INSTANCE = new IdleTimerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IdleTimerListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable idleRunnable = this::notifyIdle;

    private IdleTimerManager() {
    }

    public static IdleTimerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(IdleTimerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IdleTimerListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            pause();
        }
    }

    /** Starts the countdown again from the full timeout. */
    public void reset() {
        handler.removeCallbacks(idleRunnable);
        handler.postDelayed(idleRunnable, IDLE_TIMEOUT_MS);
    }

    /** Stops the countdown; nothing is told until the next reset(). */
    public void pause() {
        handler.removeCallbacks(idleRunnable);
    }

    private void notifyIdle() {
        for (IdleTimerListener listener : listeners) {
            listener.onIdle();
        }
    }
}
