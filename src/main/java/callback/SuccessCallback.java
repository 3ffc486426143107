/*
 * Callback contract that signals plain success or an error code with a message.
 */
package callback;

public interface SuccessCallback {
    void onSuc();

    void onError(int code, String message);
}
