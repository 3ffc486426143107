/*
 * Describes a fetch of one object: its URI, an optional Range, a progress listener and headers.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class GetObjectRequest extends OSSRequest {

    /**
     * Null until setRange is called.
     */
    private Range mRange;

    /**
     * Stored as a raw OSSProgressCallback, though the setter only accepts one typed to
     * GetObjectRequest.
     */
    private OSSProgressCallback mProgressListener;

    private Map<String, String> mRequestHeaders = new HashMap<>();

    public GetObjectRequest(URI uri) {
        super(uri);
    }

    /**
     * Writes into whichever map is current, so after setRequestHeaders it adds to the new map.
     */
    public void addHeader(String name, String value) {
        mRequestHeaders.put(name, value);
    }

    public OSSProgressCallback getProgressListener() {
        return mProgressListener;
    }

    public Range getRange() {
        return mRange;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void setProgressListener(OSSProgressCallback<GetObjectRequest> progressListener) {
        this.mProgressListener = progressListener;
    }

    public void setRange(Range mRange) {
        this.mRange = mRange;
    }

    public void setRequestHeaders(Map<String, String> mRequestHeaders) {
        this.mRequestHeaders = mRequestHeaders;
    }
}
