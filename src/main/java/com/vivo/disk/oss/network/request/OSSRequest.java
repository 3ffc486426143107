package com.vivo.disk.oss.network.request;

import java.net.URI;

/**
 * Base of every transfer request: the address it is sent to.
 */
public class OSSRequest {

    private URI mUri;

    public OSSRequest() {
    }

    public OSSRequest(URI uri) {
        mUri = uri;
    }

    public URI getUri() {
        return mUri;
    }
}
