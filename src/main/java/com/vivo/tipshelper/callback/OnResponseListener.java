package com.vivo.tipshelper.callback;

/**
 * Receives the parameters JSON and the app-info JSON the SDK gathers for the Tips pages.
 */
public interface OnResponseListener {
    void onResponse(String params, String appInfo);
}
