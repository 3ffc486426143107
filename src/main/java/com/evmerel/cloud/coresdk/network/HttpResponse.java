/*
 * Holds one finished HTTP exchange and can be made only through Builder, because the constructor
 * is private. The built object copies the builder's fields into finals, so later builder calls
 * don't change it. isSuccessful tests the status code, and toString prints everything except the
 * body.
 */
package com.evmerel.cloud.coresdk.network;

/**
 * The status and body of a finished request; successful for a 2xx code.
 */
public class HttpResponse {

    private final int mCode;
    private final String mMessage;
    private final String mMethod;
    private final String mContentType;
    private final int mContentLength;
    private final String mBody;

    private HttpResponse(Builder builder) {
        this.mCode = builder.code;
        this.mMessage = builder.message;
        this.mMethod = builder.method;
        this.mContentType = builder.contentType;
        this.mContentLength = builder.contentLength;
        this.mBody = builder.body;
    }

    /**
     * Half-open range 200 to 299: 204 gives true, while 199 and 304 give false. A response built
     * without code() has 0 and is never successful.
     */
    public boolean isSuccessful() {
        return mCode >= 200 && mCode < 300;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getBody() {
        return mBody;
    }

    @Override
    public String toString() {
        // The body is left out, so logging a response never prints its content.
        return "HttpResponse{code=" + mCode + ", message=" + mMessage + ", method=" + mMethod
                + ", contentType=" + mContentType + ", contentLength=" + mContentLength + "}";
    }

    /**
     * Unset fields keep Java defaults (0 or null). build may be called again, and each call gives
     * a new response from the current values.
     */
    public static class Builder {

        private int code;
        private String message;
        private String method;
        private String contentType;
        private int contentLength;
        private String body;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder contentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
