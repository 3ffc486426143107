/*
 * Adapts the SDK's Req and Resp types to OkHttp. toRequest turns a Req into an OkHttp request with
 * a plain body, a multipart upload of one file slice, or no body. request sends it either blocking
 * or queued, and toResp wraps the status, headers and streamed body into a Resp. One OkHttpClient
 * per instance owns the connection pool and the dispatcher, so cancel() stops every queued and
 * running call of this instance. A Resp's body stream stays open until its user reads or closes
 * it.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.net.RespBody;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * IHttp 的 OkHttp 实现
 */
public class HttpClient implements IHttp {
    private static final String TAG = "HttpClient";
    /**
     * Shared by every call of this instance; its dispatcher is what cancel() acts on.
     */
    private final OkHttpClient client;

    public HttpClient(long keepAliveMillis) {
        // The pool keeps at most 5 idle connections. Keep-alive is clamped to at least 1 ms
        // because OkHttp's ConnectionPool rejects a non-positive duration, so 0 becomes 1 ms.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, Math.max(1, keepAliveMillis), TimeUnit.MILLISECONDS))
                .build();
    }

    @Override
    public Resp request(Req req) {
        try {
            // execute blocks the calling thread until the response headers arrive.
            Response response = client.newCall(toRequest(req)).execute();
            return toResp(req, response);
        } catch (IOException e) {
            LogUtil.w(TAG, "request failed " + e.getMessage());
            // null means a transport failure (connect, timeout, or a failed file-slice read); an
            // HTTP error status still gives a Resp with its code.
            return null;
        }
    }

    @Override
    public void request(final Req req, final Callback callback) {
        Request request;
        // Building the request can fail before any call exists: a bad url or a body that doesn't
        // fit the method throws IllegalArgumentException, and reading the file slice throws
        // IOException. The failure then goes straight to the callback, on the caller's thread,
        // with code -1.
        try {
            request = toRequest(req);
        } catch (IOException | IllegalArgumentException e) {
            callback.onFailure(req, -1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp dispatcher thread; a call stopped by cancel() reports
                // "Canceled" instead of the exception text.
                callback.onFailure(req, -1, call.isCanceled() ? "Canceled" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every status, 4xx and 5xx included, arrives here; the body is not closed, so the
                // callback's side owns the RespBody and must read or close it.
                callback.onResponse(req, toResp(req, response));
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels all queued and running calls of this client, including calls made by other
        // holders of the same instance.
        client.dispatcher().cancelAll();
    }

    private Request toRequest(Req req) throws IOException {
        Request.Builder builder = new Request.Builder().url(req.url());
        for (Map.Entry<String, String> header : req.headers().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        ReqBody body = req.body();
        RequestBody requestBody = null;
        // A ReqMultiBody becomes a multipart form, any other body becomes one part with its own
        // content type, and no body gives a null RequestBody, as GET needs.
        if (body instanceof ReqMultiBody) {
            requestBody = toMultipart((ReqMultiBody) body);
        } else if (body != null) {
            // A null mContent is sent as an empty body rather than omitted, so methods that need a
            // body still get one. If MediaType.parse can't read the type, it returns null and no
            // Content-Type is set.
            requestBody = RequestBody.create(body.mContent == null ? "" : body.mContent,
                    MediaType.parse(body.mContentType));
        }
        // Throws IllegalArgumentException when the body doesn't fit the method, for example a body
        // on GET or none on POST.
        builder.method(req.method(), requestBody);
        return builder.build();
    }

    /** A "data" part with the JSON text and a "file" part with this slice of the file. */
    private RequestBody toMultipart(ReqMultiBody body) throws IOException {
        // The whole slice is held in memory: sliceLength() bytes are allocated before reading.
        byte[] slice = new byte[body.sliceLength()];
        RandomAccessFile file = new RandomAccessFile(new File(body.mUri), "r");
        try {
            file.seek(body.mOffset);
            // readFully throws EOFException if the file ends before the slice is full. With offset
            // 900 and length 200 in a 1000-byte file the request fails instead of sending 100
            // bytes.
            file.readFully(slice);
        } finally {
            // Closed in finally, so a failed seek or read still releases the file handle.
            IoUtil.closeQuietly(file);
        }
        // Only the base name goes into the part's filename, so dir/a.pcm becomes a.pcm; without
        // mFileName the name is audio.
        String name = body.mFileName == null ? "audio" : new File(body.mFileName).getName();
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", body.mContent == null ? "" : body.mContent)
                .addFormDataPart("file", name, RequestBody.create(slice, MediaType.parse(body.mContentType)))
                .build();
    }

    private Resp toResp(Req req, Response response) {
        Map<String, String> headers = new HashMap<>();
        // Flattens to one value per name: response.header(name) returns the last value, so a
        // repeated header such as Set-Cookie keeps only its last occurrence.
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        ResponseBody body = response.body();
        RespBody respBody = null;
        if (body != null) {
            MediaType type = body.contentType();
            // contentLength is -1 when the server gives no length. The byte stream is passed on
            // unread, and the connection stays busy until the RespBody is read or closed.
            respBody = new RespBody(type == null ? null : type.toString(), body.contentLength(), body.byteStream());
        }
        return new Resp.Builder()
                .request(req)
                .code(response.code())
                .message(response.message())
                .headers(headers)
                .body(respBody)
                .build();
    }
}
