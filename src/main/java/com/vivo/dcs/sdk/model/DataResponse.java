/*
 * Carries the result of one direct-access operation back to the caller: route, request ID,
 * operation, code, sub-code, error message, payload and a count of remaining parts. Instances are
 * made only through the nested DataResponseBuilder. code and errorMsg live in BaseResponse, and
 * data is the only field that can change after building.
 */
package com.vivo.dcs.sdk.model;

import java.io.Serializable;

/**
 * 直接访问操作会话返回数据封装
 */
public class DataResponse extends BaseResponse implements Serializable {

    private int routeCode;
    private String requestId;
    private int oper;
    private String data;
    private int subCode;
    private int remainPartions;

    /**
     * Private, so DataResponseBuilder.build is the only way in; any field the builder never set
     * arrives as 0 or null.
     */
    private DataResponse(int routeCode, String requestId, int oper, int code, int subCode, int remainPartions,
                         String data, String errorMsg) {
        this.routeCode = routeCode;
        this.oper = oper;
        // code and errorMsg are fields inherited from BaseResponse.
        this.code = code;
        this.remainPartions = remainPartions;
        this.data = data;
        this.errorMsg = errorMsg;
        this.subCode = subCode;
        this.requestId = requestId;
    }

    @Override
    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public int getOper() {
        return oper;
    }

    public int getRemainPartions() {
        return remainPartions;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRouteCode() {
        return routeCode;
    }

    public int getSubCode() {
        return subCode;
    }

    /**
     * The only setter, so a built response can have its payload swapped while every other value
     * stays as built.
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data, subCode and remainPartions are left out of the text, so a large payload is never
        // written into logs through toString.
        return "routeCode:" + routeCode + " & requestId:" + requestId + " & oper:" + oper + " & code:" + code + " & errorMsg:" + errorMsg;
    }

    /**
     * Each with-method stores one value and returns the same builder, so calls chain, for example
     * new DataResponseBuilder().withCode(0).withData(s).build(). The builder can be reused, and
     * each build makes a new response from the current values.
     */
    public static class DataResponseBuilder {
        private int routeCode;
        private String requestId;
        private int oper;
        private int code;
        private String data;
        private String errorMsg;
        private int subCode;
        private int remainPartions;

        public DataResponse build() {
            return new DataResponse(routeCode, requestId, oper, code, subCode, remainPartions, data, errorMsg);
        }

        public DataResponseBuilder withCode(int code) {
            this.code = code;
            return this;
        }

        public DataResponseBuilder withData(String data) {
            this.data = data;
            return this;
        }

        public DataResponseBuilder withErrorMsg(String errMsg) {
            this.errorMsg = errMsg;
            return this;
        }

        public DataResponseBuilder withOper(int oper) {
            this.oper = oper;
            return this;
        }

        public DataResponseBuilder withRemainPartions(int remainPartions) {
            this.remainPartions = remainPartions;
            return this;
        }

        public DataResponseBuilder withRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public DataResponseBuilder withRouteCode(int routeCode) {
            this.routeCode = routeCode;
            return this;
        }

        public DataResponseBuilder withSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }

    }
}
