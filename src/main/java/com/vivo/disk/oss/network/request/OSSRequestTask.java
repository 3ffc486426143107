/*
 * Runs one RequestMessage as an OkHttp call and turns the response into a typed result through the
 * parser. call() wraps execute(): on success it reports to the context's completed callback, and
 * on failure it wraps the error as a StopRequestException, asks OSSRetryHandler whether to retry,
 * sleeps, counts the retry and runs call() again. execute() checks cancellation, builds the URL
 * from the message's URI and query parameters, copies headers and cookie, takes a body from
 * createBody, and hands the Call to the context's cancellation handler before blocking on it.
 */
package com.vivo.disk.oss.network.request;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.ServerLog;
import com.vivo.disk.oss.common.HttpMethod;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.OSSRetryHandler;
import com.vivo.disk.oss.network.OSSRetryType;
import com.vivo.disk.oss.network.ProgressTouchableRequestBody;
import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.response.OSSResult;
import com.vivo.disk.oss.network.response.ResponseMessage;
import com.vivo.disk.oss.network.response.ResponseParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request message with the context's client, parses the response, and tells the
 * context's callbacks. Failures are retried as OSSRetryHandler decides.
 */
public class OSSRequestTask<T extends OSSResult> implements Callable<T> {

    private final RequestMessage mMessage;
    private final ResponseParser<T> mParser;
    private final ExecutionContext mContext;
    private final OSSRetryHandler mRetryHandler;
    /**
     * Retries already made by this task; passed to shouldRetry and timeInterval, raised before
     * each new attempt and never reset.
     */
    private int mCurrentRetryCount;

    public OSSRequestTask(RequestMessage message, ResponseParser<T> parser, ExecutionContext context) {
        mMessage = message;
        mParser = parser;
        mContext = context;
        // The retry limit is read from the global config once, when the task is built.
        mRetryHandler = new OSSRetryHandler(GlobalConfigManager.getInstance().getMaxErrorRetry());
    }

    @Override
    public T call() throws Exception {
        OSSCompletedCallback callback = mContext.getCompletedCallback();
        try {
            T result = execute();
            if (callback != null) {
                callback.onSuccess(mContext.getRequest(), result);
            }
            return result;
        } catch (Exception e) {
            // Parser errors and runtime failures become code 495 so the retry handler sees one
            // exception type; a StopRequestException keeps its own code.
            StopRequestException stop = e instanceof StopRequestException ? (StopRequestException) e
                    : new StopRequestException(495, e.getMessage(), e);
            OSSRetryType retryType = mRetryHandler.shouldRetry(stop, mCurrentRetryCount);
            // A cancelled context is not retried even when the handler allows it; it falls through
            // to onFailure.
            if (retryType == OSSRetryType.OSSRetryTypeShouldRetry && !mContext.getCancellationHandler().isCancelled()) {
                // Sleeps on the calling thread for an interval chosen from the retry count and
                // type.
                Thread.sleep(mRetryHandler.timeInterval(mCurrentRetryCount, retryType));
                mCurrentRetryCount++;
                if (mContext.getRetryCallback() != null) {
                    mContext.getRetryCallback().onRetryCallback();
                }
                // The new attempt runs in a nested call(); an exception it throws leaves this
                // catch block instead of being caught again, so onSuccess or onFailure fires only
                // once, from the attempt that ends the chain.
                return call();
            }
            if (callback != null) {
                callback.onFailure(mContext.getRequest(), stop);
            }
            throw stop;
        }
    }

    private T execute() throws Exception {
        // Checked before anything is built, so a request cancelled between retries fails with 490
        // and makes no network call.
        if (mContext.getCancellationHandler().isCancelled()) {
            throw new StopRequestException(490, "request cancelled");
        }
        // Parameters are added after any query already in the URI, in the message map's insertion
        // order.
        HttpUrl.Builder url = HttpUrl.get(mMessage.getURI().toString()).newBuilder();
        for (Map.Entry<String, String> param : mMessage.getParameters().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> header : mMessage.getHeaders().entrySet()) {
            // header() replaces earlier values of the same name, so a Cookie entry in the headers
            // is overwritten by the message cookie below.
            builder.header(header.getKey(), header.getValue());
        }
        if (mMessage.getCookie() != null) {
            builder.header("Cookie", mMessage.getCookie());
        }
        HttpMethod method = mMessage.getMethod();
        // createBody returns null for every method but POST and PUT and a body for those two,
        // which meets OkHttp's rule that POST and PUT carry a body and GET and HEAD carry none.
        builder.method(method.name(), createBody(method));

        Call call = mContext.getClient().newCall(builder.build());
        mContext.getCancellationHandler().setCall(call);
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            // Network failures become code 495, the same code call() gives other failures.
            throw new StopRequestException(495, e.getMessage(), e);
        }
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.setRequest(mMessage);
        responseMessage.setResponse(response);
        responseMessage.setStatusCode(response.code());
        // header(name) gives the last value of a repeated header, so only one value per name is
        // kept.
        for (String name : response.headers().names()) {
            responseMessage.addHeader(name, response.header(name));
        }
        if (response.body() != null) {
            responseMessage.setContentLength(response.body().contentLength());
            // The body stream stays open for the parser; AbstractResponseParser closes the
            // response unless its subclass hands the body on.
            responseMessage.setContent(response.body().byteStream());
        }
        return mParser.parse(responseMessage);
    }

    private RequestBody createBody(HttpMethod method) throws IOException {
        // Body sources are tried in order: ready RequestBody, upload bytes, file path, string
        // body, then an empty string.
        if (method != HttpMethod.POST && method != HttpMethod.PUT) {
            return null;
        }
        String contentType = mMessage.getHeaders().get("Content-Type");
        if (mMessage.getRequestBody() != null) {
            return mMessage.getRequestBody();
        }
        if (mMessage.getUploadData() != null) {
            byte[] data = mMessage.getUploadData();
            return new ProgressTouchableRequestBody(new ByteArrayInputStream(data), data.length,
                    contentType, mContext);
        }
        if (mMessage.getUploadFilePath() != null) {
            File file = new File(mMessage.getUploadFilePath());
            // A missing file throws FileNotFoundException here, which call() turns into code 495.
            return new ProgressTouchableRequestBody(new FileInputStream(file), file.length(),
                    contentType, mContext);
        }
        String body = mMessage.getStringBody() != null ? mMessage.getStringBody() : "";
        // With no source set, POST and PUT still send an empty body; no Content-Type header gives
        // a null media type.
        return RequestBody.create(body, contentType != null ? MediaType.parse(contentType) : null);
    }
}
