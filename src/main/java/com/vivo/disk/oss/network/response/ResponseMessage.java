/*
 * Pairs the outgoing request with the okhttp Response and its status code, on top of HttpMessage.
 * Parsers read the body through getResponse, and CompleteUploadResponseParser copies getStatusCode
 * into the result's HTTP code.
 */
package com.vivo.disk.oss.network.response;

import com.vivo.disk.oss.network.request.HttpMessage;
import com.vivo.disk.oss.network.request.RequestMessage;

import okhttp3.Response;

public class ResponseMessage extends HttpMessage {
    private RequestMessage request;

    private int statusCode;

    private Response response;

    public RequestMessage getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setRequest(RequestMessage request) {
        this.request = request;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
