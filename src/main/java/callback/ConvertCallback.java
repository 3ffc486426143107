package callback;

/** Progress of encoding a recording before it is uploaded for conversion. */
public interface ConvertCallback {
    void onStart();

    void onProgress(long currentLength, long totalLength);

    void onComplete(String compressedFilePath, int duration);

    void onFailed();
}
