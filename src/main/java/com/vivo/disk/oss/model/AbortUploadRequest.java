/*
 * Carries the target URI and a meta id for an abort request, plus a header map that starts empty.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class AbortUploadRequest extends OSSRequest {
    private String mMetaId;
    /**
     * The getter hands out this live map, so callers add headers by writing into it.
     */
    private Map<String, String> mRequestHeaders = new HashMap<>();

    public AbortUploadRequest(URI uri, String mMetaId) {
        super(uri);
        this.mMetaId = mMetaId;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void setMetaId(String metaId) {
        this.mMetaId = metaId;
    }
}
