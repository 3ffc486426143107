package callback;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.util.List;

/** What a speech-to-text job reports to the screen that started it. */
public interface ConvertCallback2 {
    void onStart();

    void onProgress(int progress);

    void onTaskResult(List<RecognizeItem> items);

    void onError(int code, String msg);

    /** Whether this listener takes the results for itself; by default it does not. */
    default boolean isIntercepted() {
        return false;
    }

    /** Whether the listener gave up on the job; by default it did not. */
    default boolean isCancelled() {
        return false;
    }
}
