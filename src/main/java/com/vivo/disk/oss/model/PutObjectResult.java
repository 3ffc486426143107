package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.response.OSSResult;

/**
 * Result of the object uploading
 */
public class PutObjectResult extends OSSResult {
    /**
     * Both fields stay null until a parser fills them; nothing here checks them.
     */
    private String eTag;
    private String serverCallbackReturnBody;

    /**
     * Gets ETag
     *
     * @return ETag
     */
    public String getETag() {
        return eTag;
    }

    /**
     * Gets server callback result
     *
     * @return server callback result
     */
    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setServerCallbackReturnBody(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }
}
