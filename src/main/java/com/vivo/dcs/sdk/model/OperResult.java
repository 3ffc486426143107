/*
 * Describes an operation that was issued: route code, operation, call path, callback and the
 * request IDs it covers. It is built only through OperResultBuilder, and each value is fixed once
 * built.
 */
package com.vivo.dcs.sdk.model;

import java.util.ArrayList;

import app.dcs.ResponseCallback;

/**
 * 直接访问操作结果
 *
 */

public class OperResult {

    private int routeCode;
    /**
     * The list passed to the builder is stored and returned by reference, so a caller that changes
     * it afterwards changes this result too.
     */
    private ArrayList<String> requestIds;
    private int oper;
    private String uri;
    private ResponseCallback extra;

    /**
     * Private, so build is the only way to make one; fields the builder never set are 0 or null.
     */
    private OperResult(int routeCode, int oper, String uri, ResponseCallback extra, ArrayList<String> requestIds) {
        this.routeCode = routeCode;
        this.oper = oper;
        this.uri = uri;
        this.extra = extra;
        this.requestIds = requestIds;
    }

    public ResponseCallback getExtra() {
        return extra;
    }

    public int getOper() {
        return oper;
    }

    public String getUri() {
        return uri;
    }

    public int getRouteCode() {
        return routeCode;
    }

    public ArrayList<String> getRequestIds() {
        return requestIds;
    }

    /**
     * Chained setters: each with-method stores one value and returns this builder. Calling build
     * again gives a new OperResult with the current values.
     */
    public static class OperResultBuilder {
        private int routeCode;
        private ArrayList<String> requestIds;
        private int oper;
        private String uri;
        private ResponseCallback extra;

        public OperResult build() {
            return new OperResult(routeCode, oper, uri, extra, requestIds);
        }

        public OperResultBuilder withExtra(ResponseCallback extra) {
            this.extra = extra;
            return this;
        }

        public OperResultBuilder withOper(int oper) {
            this.oper = oper;
            return this;
        }

        public OperResultBuilder withUri(String uri) {
            this.uri = uri;
            return this;
        }

        public OperResultBuilder withRouteCode(int routeCode) {
            this.routeCode = routeCode;
            return this;
        }

        /**
         * No copy is taken; the same list object ends up in every result built from this builder.
         */
        public OperResultBuilder withRequestIds(ArrayList<String> requestIds) {
            this.requestIds = requestIds;
            return this;
        }
    }
}
