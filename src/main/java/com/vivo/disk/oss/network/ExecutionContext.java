/*
 * Carries what one OSS request execution needs: the OkHttp client, the typed request, an optional
 * application context, a cancellation handler and the progress, retry and completion callbacks.
 * The constructors set only the client, the request and the context. The callbacks stay null until
 * their setters are called, so readers such as ProgressTouchableRequestBody must cope with a null
 * progress callback. The Request type parameter ties the completion callback to the same request
 * class the context holds.
 */
package com.vivo.disk.oss.network;

import android.content.Context;

import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.callback.OSSRetryCallback;
import com.vivo.disk.oss.network.request.OSSRequest;
import com.vivo.disk.oss.network.response.OSSResult;

import okhttp3.OkHttpClient;

public class ExecutionContext<Request extends OSSRequest> {
    /**
     * Created once per context and never replaced, so every holder of this context sees the same
     * cancellation handler.
     */
    private final CancellationHandler cancellationHandler = new CancellationHandler();
    private final Context applicationContext;
    private OkHttpClient client;
    private Request request;
    private OSSProgressCallback progressCallback;
    private OSSRetryCallback retryCallback;
    private OSSCompletedCallback<Request, ? extends OSSResult> completedCallback;

    public ExecutionContext(OkHttpClient client, Request generateRequset) {
        // Passes a null application context, so getApplicationContext returns null for contexts
        // built this way.
        this(client, generateRequset, null);
    }

    public ExecutionContext(OkHttpClient client, Request generateRequset, Context applicationContext) {

        setClient(client);
        setRequest(generateRequset);
        this.applicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public CancellationHandler getCancellationHandler() {
        return cancellationHandler;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public OSSCompletedCallback<Request, ? extends OSSResult> getCompletedCallback() {
        return completedCallback;
    }

    public void setCompletedCallback(OSSCompletedCallback<Request, ? extends OSSResult> completedCallback) {
        this.completedCallback = completedCallback;
    }

    public OSSProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OSSProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public OSSRetryCallback getRetryCallback() {
        return retryCallback;
    }

    public void setRetryCallback(OSSRetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }
}
