/*
 * Holds the result of a request: the Req, a status code, a message, headers and a body, assembled
 * by the nested Builder. The Builder starts with code -1 and an empty header map. newBuilder seeds
 * a Builder from an existing response so that a modified copy can be built; the copy shares the
 * same header map and body objects.
 */
package com.vivo.speechsdk.module.api.net;

import java.util.HashMap;
import java.util.Map;

public class Resp {
    final Req request;
    final int code;
    final String message;
    final Map<String, String> headers;
    final RespBody body;

    public String header(String name) {
        return header(name, null);
    }

    /**
     * Returns defaultValue both when the name is absent and when it maps to null.
     */
    public String header(String name, String defaultValue) {
        String result = headers.get(name);
        return result != null ? result : defaultValue;
    }

    Resp(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public RespBody body() {
        return body;
    }

    /**
     * A response built without a body throws IllegalStateException here instead of doing nothing.
     */
    public void close() {
        if (body == null) {
            throw new IllegalStateException("response is not eligible for a body and must not be " +
                    "closed");
        }
        body.close();
    }

    public int code() {
        return code;
    }

    public Map<String, String> headers() {
        return headers;
    }

    /**
     * Example: 200 and 299 count as success, while 300 and the builder's default of -1 do not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public Req request() {
        return request;
    }

    public static class Builder {
        Req request;
        int code;
        String message;
        Map<String, String> headers;
        RespBody body;

        public Builder() {
            this.code = -1;
            this.headers = new HashMap<>();
        }

        public Builder request(Req request) {
            this.request = request;
            return this;
        }

        /**
         * Shares request, headers and body with the source response, so addHeader on this builder
         * also changes that response's map.
         */
        Builder(Resp resp) {
            this.request = resp.request;
            this.code = resp.code;
            this.message = resp.message;
            this.headers = resp.headers;
            this.body = resp.body;
        }

        public Builder code(int code) {
            this.code = code;
            return Builder.this;
        }

        public Builder message(String message) {
            this.message = message;
            return Builder.this;
        }

        public Builder addHeader(String name, String value) {
            this.headers.put(name, value);
            return Builder.this;
        }

        public Builder header(String name, String value) {
            this.headers.put(name, value);
            return Builder.this;
        }

        public Builder removeHeader(String key) {
            this.headers.remove(key);
            return Builder.this;
        }

        /**
         * Replaces the map instead of merging into it. The argument must not be null, because
         * header lookups and later addHeader calls use the map directly.
         */
        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return Builder.this;
        }

        public Builder body(RespBody body) {
            this.body = body;
            return Builder.this;
        }

        public Resp build() {
            return new Resp(this);
        }
    }
}
