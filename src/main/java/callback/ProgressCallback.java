package callback;

/** Follows packing or unpacking files: the count of items done, then the end. */
public interface ProgressCallback {
    void onProgress(int progress);

    void onEnd();
}
