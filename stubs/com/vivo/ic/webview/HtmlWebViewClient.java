// Stand-in for com.vivo.ic.webview.HtmlWebViewClient, the maker's web-view SDK: a WebViewClient that
// asks its subclass for the account values the SDK's pages may request (sign-in is not available).
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebViewClient;

import java.util.HashMap;

public abstract class HtmlWebViewClient extends WebViewClient {
    protected final Context context;
    protected final IBridge bridge;
    protected final CommonWebView webView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
    }

    /**
     * Lets the page text follow the app's font scale: when enabled, the web view's text zoom is the
     * scale capped at maxScale (e.g. scale 1.25, cap 1.88 gives 125 %).
     */
    public void setFontMultiple(boolean enabled, float scale, float maxScale) {
        if (webView == null) {
            return;
        }
        float applied = enabled ? Math.min(scale, maxScale) : 1.0f;
        webView.getSettings().setTextZoom(Math.round(applied * 100));
    }

    public abstract String getImei();

    public abstract String getOpenId();

    public abstract String getToken();

    public abstract String getUfsid();

    public abstract String getUserName();

    public abstract String getValueForCookies(HashMap<String, String> params);

    public abstract boolean isLogin();
}
