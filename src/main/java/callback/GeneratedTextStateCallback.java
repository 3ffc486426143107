package callback;

/** Follows the effect that shows generated text as it appears. */
public interface GeneratedTextStateCallback {
    void onProgress(float progress);

    void onFinish();
}
