/*
 * Callback that receives either a completed HttpResponse or the Throwable that failed the request.
 */
package com.evmerel.cloud.coresdk.network;

public interface HttpCallback {

    void onComplete(HttpResponse response);

    void onError(Throwable throwable);
}
