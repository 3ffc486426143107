/*
 * Generic callback contract that delivers a typed result or an error code with a message.
 */
package callback;

public interface ValueCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
