/*
 * Describes an HTTP-style request, built through the nested Builder and read through accessors.
 * The Builder starts with method GET and an empty header map, and its setters return the builder
 * for chaining. build passes all fields to the Req constructor, which fills in a default response
 * type. The header map is passed by reference rather than copied, so a Req and the Builder that
 * made it share one map.
 */
package com.vivo.speechsdk.module.api.net;

import java.util.HashMap;
import java.util.Map;

public class Req {
    String url;
    String method;
    Map<String, String> headers;
    ReqBody body;
    boolean cacheEnable;
    /**
     * Holds a NetConstants RESP_TYPE value; the constructor replaces a 0 coming from the builder
     * with RESP_TYPE_STRING.
     */
    int respType;
    int pingInterval;
    boolean retryEnable;
    boolean preload;

    public boolean isRetryEnable() {
        return retryEnable;
    }

    public int pingInterval() {
        return pingInterval;
    }

    public boolean preload(){
        return preload;
    }

    Req(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.cacheEnable = builder.cacheEnable;
        this.retryEnable = builder.retryEnable;
        this.respType = builder.respType;
        this.pingInterval = builder.pingInterval;
        this.preload = builder.preload;
        // Example: a builder on which respType was never called holds 0, so the request gets 1004,
        // RESP_TYPE_STRING.
        if (this.respType == 0) {
            this.respType = NetConstants.RESP_TYPE_STRING;
        }
    }

    public int respType() {
        return respType;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public ReqBody body() {
        return body;
    }

    /**
     * Returns null when the key is absent; keys are matched exactly as they are stored in the
     * HashMap.
     */
    public String header(String key) {
        return headers.get(key);
    }

    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public String toString() {
        return "Req{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", headers=" + headers +
                ", body=" + body +
                '}';
    }

    public static class Builder {
        String url;
        String method;
        Map<String, String> headers;
        ReqBody body;
        boolean cacheEnable;
        boolean retryEnable;
        int respType;
        int pingInterval;
        boolean preload;

        public Builder url(String url) {
            this.url = url;
            return Builder.this;
        }

        public Builder() {
            this.method = "GET";
            this.headers = new HashMap<>();
        }

        /**
         * Copies only url, method, body, headers, respType and preload; cacheEnable, retryEnable
         * and pingInterval start again at false and 0. Headers added through this builder also
         * change the source Req, because the map is shared.
         */
        Builder(Req req) {
            this.url = req.url;
            this.method = req.method;
            this.body = req.body;
            this.headers = req.headers;
            this.respType = req.respType;
            this.preload = req.preload;
        }

        public Builder cacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return Builder.this;
        }

        public Builder respType(int respType) {
            this.respType = respType;
            return this;
        }

        /**
         * Clears any body set by an earlier call, and head does the same.
         */
        public Builder get() {
            return method("GET", null);
        }

        public Builder head() {
            return method("HEAD", null);
        }

        public Builder pingInterval(int interval) {
            this.pingInterval = interval;
            return this;
        }

        public Builder retryEnable(boolean enable) {
            this.retryEnable = enable;
            return this;
        }

        public Builder post(ReqBody reqBody) {
            return method("POST", reqBody);
        }

        public Builder preload(boolean preload){
            this.preload = preload;
            return Builder.this;
        }

        public Builder delete(ReqBody reqBody) {
            return method("DELETE", reqBody);
        }

        public Builder put(ReqBody reqBody) {
            return method("PUT", reqBody);
        }

        public Builder patch(ReqBody reqBody) {
            return method("PATCH", reqBody);
        }

        /**
         * All verb helpers funnel here. The method string and body are stored as given, with no
         * check that the verb accepts a body.
         */
        public Builder method(String method, ReqBody body) {
            this.method = method;
            this.body = body;
            return Builder.this;
        }

        /**
         * Puts into the map, so a second value for the same name replaces the first; header
         * behaves the same way.
         */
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

        public Req build() {
            return new Req(this);
        }
    }
}
