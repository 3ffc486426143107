// Stand-in for com.vivo.ic.webview.IBridge, the maker's web-view SDK (JS bridge of a CommonWebView).
package com.vivo.ic.webview;

public interface IBridge {
}
