/*
 * Plain mutable holder of three strings, each with a getter and setter that store and return the
 * value unchanged, without checks.
 */
package com.vivo.tipshelper.data.bean;

/**
 * The status, message and base URL every Tips server answer carries.
 */
public class BaseBody {
    /**
     * Starts as null and stays null until setStat runs.
     */
    private String stat;
    private String msg;
    private String baseUrl;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
