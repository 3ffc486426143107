/*
 * Delivers an asynchronous result: either the value, or an error code with a message.
 */
package com.evmerel.cloud.coresdk.interf;

public interface Callback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
