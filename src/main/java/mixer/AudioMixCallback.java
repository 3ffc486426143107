package mixer;

/**
 * Receives the mixed audio: each mixed buffer, then the end of the stream, or an error.
 */
public interface AudioMixCallback {
    void onMixError(int errorCode, String errorMsg);

    void onMixing(byte[] data);

    void onMixComplete();
}
