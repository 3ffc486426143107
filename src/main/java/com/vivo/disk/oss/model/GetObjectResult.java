/*
 * Holds a fetched object's declared content length and the stream of its bytes; the class stores
 * the stream reference as given and never reads or closes it.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.response.OSSResult;

import java.io.InputStream;

public class GetObjectResult extends OSSResult {

    private long contentLength;
    private InputStream objectContent;

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setObjectContent(InputStream objectContent) {
        this.objectContent = objectContent;
    }
}
