/*
 * Signals that an operation has finished, carrying no result value.
 */
package callbacks2;

public interface DoneCallback {
    void onDone();
}
