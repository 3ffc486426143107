package com.vivo.disk.oss.network.request;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Headers and body stream shared by requests and responses.
 */
public class HttpMessage {

    private final Map<String, String> mHeaders = new HashMap<>();
    private InputStream mContent;
    private long mContentLength;

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * Adds every header of the map; a null map adds nothing.
     */
    public void addHeader(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    public InputStream getContent() {
        return mContent;
    }

    public void setContent(InputStream content) {
        mContent = content;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }
}
