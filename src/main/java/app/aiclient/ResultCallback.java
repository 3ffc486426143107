/*
 * Forwarding base for result callbacks: each Object-typed method casts its argument to
 * ResponseResult and calls the typed overload of the same name. Subclasses override only the empty
 * typed overloads they need.
 */
package app.aiclient;

import com.vivo.daltetra.aigc.local.internal.ResponseResult;

public abstract class ResultCallback {
    public void onEnd(Object result) {
        // The cast throws ClassCastException for a non-null argument that is not a ResponseResult;
        // null passes through to the typed overload.
        onEnd((ResponseResult) result);
    }

    public void onError(int errorCode, String errorMessage, Object result) {
        onError(errorCode, errorMessage, (ResponseResult) result);
    }

    public void onEvent(int eventType, Object result) {
        onEvent(eventType, (ResponseResult) result);
    }

    public void onResult(Object result) {
        onResult((ResponseResult) result);
    }

    public void onStart(Object result) {
        onStart((ResponseResult) result);
    }

    public void onStart(ResponseResult result) {

    }

    public void onError(int errorCode, String errorMessage, ResponseResult result) {

    }

    public void onResult(ResponseResult result) {

    }

    public void onEvent(int eventType, ResponseResult result) {

    }

    public void onEnd(ResponseResult result) {

    }
}
