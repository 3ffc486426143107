/*
 * Pairs a client token with a params string in a mutable holder; the no-argument constructor
 * leaves both null, while the two-argument constructor fills both at once.
 */
package com.vivo.disk.um.model;

public class DecryptWord {
    private String mClientToken;
    private String mParams;

    public DecryptWord() {
    }

    public DecryptWord(String clientToken, String params) {
        mClientToken = clientToken;
        mParams = params;
    }

    public String getClientToken() {
        return mClientToken;
    }

    public String getParams() {
        return mParams;
    }

    public void setClientToken(String clientToken) {
        mClientToken = clientToken;
    }

    public void setParams(String params) {
        mParams = params;
    }
}
