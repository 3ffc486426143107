package com.evmerel.cloud.coresdk.network;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Network request
 */
public class HttpRequest {

    /**
     * Both timeouts are one minute, so a stalled server can block the calling thread for up to two
     * minutes.
     */
    private static final int CONNECT_TIME_OUT_MILLISECOND = 60000;
    private static final int READ_TIME_OUT_MILLISECOND = 60000;

    private final String mUrl;
    private final Map<String, Object> mParams;
    private final Map<String, String> mHeaders;
    private final HttpMethod mMethod;
    /**
     * This is set by get or post and then read by response, so execute must run before anything
     * uses it.
     */
    private HttpURLConnection mHttpURLConnection;

    private HttpRequest(Builder builder) {
        this.mUrl = builder.url;
        this.mParams = builder.params;
        this.mHeaders = builder.headers;
        this.mMethod = builder.method;
    }

    /**
     * process request headers.
     */
    private void addHeaders() {
        // A null connection means neither get nor post has opened one yet, so there is nowhere to
        // set headers.
        if (mHeaders == null || mHttpURLConnection == null) {
            return;
        }

        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            String key = entry.getKey();
            // Entries with a null or empty key are skipped because setRequestProperty would reject
            // them.
            if (key == null || key.isEmpty()) {
                continue;
            }
            mHttpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Initiate a GET request
     *
     * @throws IOException IO exception
     */
    private void get() throws IOException {
        // For GET the parameters go into the query string, not the body.
        String actualUrl = getUrl(mUrl);
        URL url = new URL(actualUrl);
        mHttpURLConnection = (HttpURLConnection) url.openConnection();
        mHttpURLConnection.setRequestMethod(String.valueOf(mMethod));
        mHttpURLConnection.setConnectTimeout(CONNECT_TIME_OUT_MILLISECOND);
        mHttpURLConnection.setReadTimeout(READ_TIME_OUT_MILLISECOND);
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setUseCaches(false);
        // add headers
        addHeaders();
        // Headers must be added before connect, because request properties cannot change once
        // connected.
        mHttpURLConnection.connect();
    }

    /**
     * get Response body data
     *
     * @param input Input stream
     * @return String
     */
    private String getResponseBody(InputStream input) {
        StringBuilder builder = new StringBuilder();
        // The reader uses the platform default charset, not the response's declared charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
        String inputLine;
        try {
            while ((inputLine = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so a multi-line body comes back joined without
                // newlines.
                builder.append(inputLine);
            }
        } catch (IOException e) {
            // A read failure is logged, and null is returned so the caller can fail the request.
            e.printStackTrace();
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * assemble the url.
     *
     * @param url url
     * @return Spliced url
     */
    private String getUrl(String url) {
        // The Builder always supplies a non-null map, so in practice this returns early only when
        // the map is null.
        if (mParams == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, Object>> entries = mParams.entrySet();
        builder.append(url);
        // The '?' is appended unconditionally, so a url that already has a query gets a second
        // '?'.
        builder.append("?");
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object object = entry.getValue();
            if (key == null || key.isEmpty()) {
                continue;
            }
            builder.append(key);
            builder.append("=");
            // Keys and values are appended as given, with no URL encoding.
            builder.append(object);
            builder.append("&");
        }
        // This removes the trailing '&'. With no usable entries it removes the '?' instead, so "a"
        // stays "a", and {x=1} gives "a?x=1".
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * get the Request Instance.
     *
     * @param builder Request builder
     * @return HttpRequest
     */
    public static HttpRequest newRequest(@NonNull Builder builder) {
        return builder.build();
    }

    /**
     * Initiate POST request
     *
     * @throws IOException IO exception
     */
    private void post() throws IOException {
        // For POST the url is used unchanged, and the parameters go in the body.
        URL url = new URL(mUrl);
        mHttpURLConnection = (HttpURLConnection) url.openConnection();
        mHttpURLConnection.setRequestMethod(String.valueOf(mMethod));
        mHttpURLConnection.setConnectTimeout(CONNECT_TIME_OUT_MILLISECOND);
        mHttpURLConnection.setReadTimeout(READ_TIME_OUT_MILLISECOND);
        mHttpURLConnection.setDoInput(true);
        // setDoOutput must be true before connect, or getOutputStream fails.
        mHttpURLConnection.setDoOutput(true);
        mHttpURLConnection.setUseCaches(false);
        // add headers
        addHeaders();
        mHttpURLConnection.connect();
        // The body is written after connect, through the connection's output stream.
        postBody();
    }

    /**
     * build request body.
     *
     * @throws IOException IO exception
     */
    private void postBody() throws IOException {
        postForm();
    }

    /**
     * Add form parameters
     *
     * @throws IOException IO exception
     */
    private void postForm() throws IOException {
        if (mParams == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, Object>> entries = mParams.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || key.isEmpty()) {
                continue;
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("&");
        }
        // drop the trailing '&', if any parameter was written
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // The output stream is not explicitly flushed or closed here. The body is sent as a form
        // with no encoding of keys or values.
        mHttpURLConnection.getOutputStream().write(builder.toString().getBytes("UTF-8"));
    }

    /**
     * Build request response.
     *
     * @param connection Connection instance
     * @return HttpResponse
     * @throws IOException IO exception
     */
    private HttpResponse response(HttpURLConnection connection) throws IOException {
        // getInputStream triggers the request. It throws IOException for error statuses of 400
        // and above, so the caller receives an exception instead of a response.
        String body = getResponseBody(connection.getInputStream());
        if (body == null) {
            throw new IOException("Failed to read response body");
        }
        HttpResponse response = new HttpResponse.Builder()
                .code(connection.getResponseCode())
                .message(connection.getResponseMessage())
                .method(connection.getRequestMethod())
                .contentType(connection.getContentType())
                .contentLength(connection.getContentLength())
                .body(body)
                .build();
        // Disconnect happens only on success. If an exception is thrown above, the connection
        // stays open.
        connection.disconnect();
        return response;
    }

    /**
     * Perform network request.
     *
     * @return HttpResponse
     * @throws IOException IO exception
     */
    public HttpResponse execute() throws IOException {
        // Any method other than POST, including null, is sent as GET.
        if (mMethod == HttpMethod.POST) {
            post();
        } else {
            get();
        }
        return response(mHttpURLConnection);
    }

    /**
     * params and headers start empty, and the method defaults to GET. url stays null unless url()
     * is called.
     */
    public static class Builder {

        private String url;
        private final Map<String, Object> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        /**
         * Passing null to method() makes execute take the GET branch, but setRequestMethod would
         * receive "null".
         */
        private HttpMethod method = HttpMethod.GET;

        /**
         * build request
         *
         * @return HttpRequest
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        /**
         * Add header
         *
         * @param key   key
         * @param value value
         * @return Builder
         */
        public Builder headers(String key, String value) {
            // A repeated key replaces the earlier value.
            headers.put(key, value);
            return this;
        }

        /**
         * Request method
         *
         * @param method GET POST
         * @return Builder
         */
        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Request parameters carried
         *
         * @param key   key
         * @param value value
         * @return Builder
         */
        public Builder params(String key, Object value) {
            // A repeated key replaces the earlier value. Iteration order over the HashMap is not
            // insertion order.
            this.params.put(key, value);
            return this;
        }

        /**
         * Request url.
         *
         * @param url url
         * @return Builder
         */
        public Builder url(String url) {
            // Blank urls are rejected here, but build does not check that url() was ever called.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }
    }
}
