/*
 * Exposes a script-callable packPostString on this WebView type. It forwards to JsReportUtil with
 * the page's current URL, so trust is decided on each call rather than once at attach time.
 */
package report2;

import android.webkit.JavascriptInterface;

import com.vivo.v5.webkit.WebView;

/**
 * 为 V5 内核 WebView 注入 JS 上报接口
 */
public class V5WebViewBridge {

    private WebView webView = null;

    /**
     * 提供一个方法注入WebView JS解析
     */
    public void attach(WebView webView) {
        if(null == webView){
            return;
        }
        // 启用 javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加自定义 javascript 接口，JS可以调用JAVA对象的方法（JSObject --> JAVA）
        webView.addJavascriptInterface(this, "report");
        this.webView = webView;
    }

    /**
     * 该方法只提供给JS调用。
     */
    @JavascriptInterface
    public String packPostString(String msg, String jsArgs) {
        // Before attach there is no URL, so packForUrl treats the call as untrusted and returns
        // the version 1 wrapping.
        if(null == webView){
            return JsReportUtil.packForUrl(null, msg, jsArgs);
        }
        return JsReportUtil.packForUrl(webView.getUrl(), msg, jsArgs);
    }

}
