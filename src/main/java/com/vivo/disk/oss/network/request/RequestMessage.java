/*
 * Request side of HttpMessage that OSSRequestTask reads to build its OkHttp call. Several body
 * sources can be set, but the task uses only the first present of: ready RequestBody, upload
 * bytes, upload file path, string body.
 */
package com.vivo.disk.oss.network.request;

import com.vivo.disk.oss.common.HttpMethod;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One HTTP call to the cloud storage server: address, method, query parameters, cookie and the
 * body, given as bytes, a file, a string or a ready request body.
 */
public class RequestMessage extends HttpMessage {

    private URI mUri;
    /**
     * Defaults to GET, for which the task sends no body.
     */
    private HttpMethod mMethod = HttpMethod.GET;
    /**
     * Insertion order is kept, so parameters reach the URL in the order they were put; callers
     * fill this map through getParameters, as there is no setter.
     */
    private final Map<String, String> mParameters = new LinkedHashMap<>();
    /**
     * Sent as the Cookie header, replacing any Cookie entry in the header map.
     */
    private String mCookie;
    private byte[] mUploadData;
    private String mUploadFilePath;
    private String mStringBody;
    private RequestBody mRequestBody;
    private boolean mHttpDnsEnable;

    public URI getURI() {
        return mUri;
    }

    public void setURI(URI uri) {
        mUri = uri;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public void setMethod(HttpMethod method) {
        mMethod = method;
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public byte[] getUploadData() {
        return mUploadData;
    }

    /**
     * Used before the file path and string body when the method is POST or PUT.
     */
    public void setUploadData(byte[] uploadData) {
        mUploadData = uploadData;
    }

    public String getUploadFilePath() {
        return mUploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        mUploadFilePath = uploadFilePath;
    }

    public String getStringBody() {
        return mStringBody;
    }

    public void setStringBody(String stringBody) {
        mStringBody = stringBody;
    }

    public RequestBody getRequestBody() {
        return mRequestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
    }

    public boolean isHttpDnsEnable() {
        return mHttpDnsEnable;
    }

    public void setHttpDnsEnable(boolean httpDnsEnable) {
        mHttpDnsEnable = httpDnsEnable;
    }
}
