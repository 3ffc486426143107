/*
 * Reports progress as a fraction plus the total and copied sizes.
 */
package callbacks2;

public interface ProgressCallback {
    void onProgress(double fraction, long totalLength, long copiedSize);
}
