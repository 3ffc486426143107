package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;

/**
 * standby sk verify
 */
public class StandBySSKRequest extends OSSRequest {
    /**
     * construct method
     *
     * @param url url
     */
    public StandBySSKRequest(URI url) {
        // Carries only the URL; no body fields are set here.
        super(url);
    }
}
