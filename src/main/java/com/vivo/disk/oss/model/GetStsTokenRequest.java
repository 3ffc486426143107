/*
 * Describes a token request whose form body carries the token type, with headers kept in a
 * separate map.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class GetStsTokenRequest extends OSSRequest {
    /**
     * Read only when the body is built.
     */
    private String mTokenType;
    private Map<String, String> mRequestHeaders = new HashMap<>();

    public GetStsTokenRequest(URI uri) {
        super(uri);
    }

    /**
     * Builds a fresh form body on each call with the single field tokenType, so a later
     * setTokenType changes the next body built.
     */
    public RequestBody getRequestBody() {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("tokenType", mTokenType);
        return formBodyBuilder.build();
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setRequestHeaders(Map<String, String> mRequestHeaders) {
        this.mRequestHeaders = mRequestHeaders;
    }

    public void setTokenType(String tokenType) {
        this.mTokenType = tokenType;
    }
}
