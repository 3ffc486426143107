/*
 * Holds an open id and token pair in a mutable holder; both stay null after the no-argument
 * constructor until set through the setters.
 */
package com.vivo.disk.um.model;

public class AccountAuth {
    private String mOpenId;
    private String mToken;

    public AccountAuth() {
    }

    public AccountAuth(String openId, String token) {
        mOpenId = openId;
        mToken = token;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getToken() {
        return mToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
