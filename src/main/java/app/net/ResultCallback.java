/*
 * Receives either a result value or an error code with message.
 */
package app.net;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
