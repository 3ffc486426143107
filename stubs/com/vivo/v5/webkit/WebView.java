// Stand-in for com.vivo.v5.webkit.WebView, the web view of the maker's V5 browser kernel, which
// can't be had: a plain WebView here.
package com.vivo.v5.webkit;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
