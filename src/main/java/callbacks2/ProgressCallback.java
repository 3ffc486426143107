package callbacks2;

public interface ProgressCallback {
    /**
     * Callback taking a double and two long values.
     */
    void onProgress(double d, long j, long j2);
}
