/*
 * Carries the outcome of one request to the backend: the HTTP status, the code and msg read from
 * the response body, and the response headers. Parsers fill it through the setters, and callers
 * then query it. isSuccess and isAccountInvalid look only at the body code, never at the HTTP
 * status.
 */
package com.vivo.disk.oss.network.response;

import java.util.Map;

public class OSSResult {
    public static final int SUCCESS = 0;
    public Map<String, String> responseHeader;
    // 后台返回数据中的code
    public int mStatusCode = -1;
    // 后台返回数据中的msg
    public String mMsg;
    // 请求的httpCode
    public int mHttpCode;

    public String header(String key) {
        return header(key, null);
    }

    /**
     * Returns defaultValue both when key is absent and when it maps to null; responseHeader must
     * have been set before this is called.
     */
    public String header(String key, String defaultValue) {
        String value = responseHeader.get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public Map<String, String> getResponseHeader() {
        return responseHeader;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isAccountInvalid() {
        return mStatusCode == 20005;
    }

    /**
     * False until a parser sets a status code, since the code starts at -1.
     */
    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    public void setHttpCode(int httpCode) {
        mHttpCode = httpCode;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setResponseHeader(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override public String toString() {
        return "OSSResult{" +
                "mHttpCode=" + mHttpCode +
                ", mStatusCode=" + mStatusCode +
                ", mMsg='" + mMsg + '\'' +
                ", responseHeader=" + responseHeader +
                '}';
    }
}
