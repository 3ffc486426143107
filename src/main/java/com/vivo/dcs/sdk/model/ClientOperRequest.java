/*
 * Holds one client operation request: route code, operation, call path, parameters, request ID and
 * a ResponseCallback. Fields are set only in the constructor and exposed only through getters.
 */
package com.vivo.dcs.sdk.model;

import app.dcs.ResponseCallback;

/**
 * 客户端操作请求
 *
 */

public class ClientOperRequest {

    private int routeCode;
    private int oper;
    private String uri; //调用路径
    private String requestParams; //参数
    private String requestId; //请求ID
    /**
     * Holds the constructor's callback argument; getExtra returns it.
     */
    private ResponseCallback extra;

    public ClientOperRequest(int routeCode, int oper, String uri, String requestParams, String requestId, ResponseCallback callback) {
        this.routeCode = routeCode;
        this.oper = oper;
        this.uri = uri;
        this.requestParams = requestParams;
        this.requestId = requestId;
        this.extra = callback;
    }

    public int getOper() {
        return oper;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public int getRouteCode() {
        return routeCode;
    }

    public ResponseCallback getExtra() {
        return extra;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        // The callback is left out of the text, so logging a request prints only its routing and
        // parameter values.
        return "ClientOperRequest{" +
                "routeCode=" + routeCode +
                ", oper=" + oper +
                ", uri='" + uri + '\'' +
                ", requestParams='" + requestParams + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
