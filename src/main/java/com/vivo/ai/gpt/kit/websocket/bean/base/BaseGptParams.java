package com.vivo.ai.gpt.kit.websocket.bean.base;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of one message on the chat channel: which kind it is (main_type, subs_type), the
 * ids that tie request and answers together, and the payload in data.
 */
public class BaseGptParams {
    @SerializedName("main_type")
    private String mainType;
    @SerializedName("subs_type")
    private String subsType;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("trace_id")
    private String traceId;
    private String sid;
    private Object data;

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getSubsType() {
        return subsType;
    }

    public void setSubsType(String subsType) {
        this.subsType = subsType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
