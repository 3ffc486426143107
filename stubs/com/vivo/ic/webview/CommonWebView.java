// Stand-in for com.vivo.ic.webview.CommonWebView, the maker's web-view SDK: a plain WebView here.
// The static field is the one callers read to check that the SDK is on the class path.
package com.vivo.ic.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView implements IBridge {
    public static int a = 1;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
