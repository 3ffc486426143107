/*
 * Receives a request's outcome: the status and body on HTTP 200, otherwise the status and an
 * exception.
 */
package app.http;

public interface ResponseCallback {

    void onSuccess(int code, String content);

    void onError(int code, Exception e);
}
