/*
 * Declares a single no-argument, no-result callback named onCancel.
 */
package callbacks;

public interface CancelListener {
    void onCancel();
}
