/*
 * Bridges the platform WebView to JsReportUtil. attach turns on scripts and DOM storage and
 * registers the bridge as window.report, and packPostString passes the page's current URL so each
 * call is checked against the trusted hosts.
 */
package report2;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewBridge {

    private WebView webView = null;

    /**
     * 提供一个方法注入WebView JS解析
     */
    public void attach(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 启用 javascript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 添加自定义 javascript 接口，JS可以调用JAVA对象的方法（JSObject --> JAVA）
        webView.addJavascriptInterface(this, "report");
        // The view is stored so that packPostString reads its URL at call time.
        this.webView = webView;
    }

    /**
     * 该方法只提供给JS调用。
     */
    @JavascriptInterface
    public String packPostString(String msg, String jsArgs) {
        // Until attach runs, calls get the untrusted version 1 result.
        if (null == webView) {
            return JsReportUtil.packForUrl(null, msg, jsArgs);
        }
        return JsReportUtil.packForUrl(webView.getUrl(), msg, jsArgs);
    }
}
