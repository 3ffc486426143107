package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tracking SDK's report tasks one at a time on a background thread; the callback is told
 * once a task has run.
 */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "VCode-Report"));

    private TaskExecutor() {
    }

    public interface TaskCallback {
        void onFinish();
    }

    public static void execute(final Runnable task, final TaskCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        });
    }
}
